package app.timing

import Bd.e_2
import timeutil.Timestamp

internal class TimestampHolder {

    /**
     * The timestamp is created from the wall-clock time in milliseconds.
     */
    val timestamp = e_2.b { Timestamp.create(System.currentTimeMillis()) }

    companion object
}
