/*
 * Lazily records the current time as a Timestamp on first access.
 */
package app.timing

import timeutil.Timestamp

internal class TimestampHolder {

    val timestamp = lazy { Timestamp.create(System.currentTimeMillis()) }

    companion object
}
