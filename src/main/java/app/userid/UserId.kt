/*
 * hasValue treats 0 as no id. userIdFromInt runs the replaceable creationHook before widening to
 * Long, while userIdFromLong skips the hook.
 */
package app.userid

import com.vk.dto.common.id.UserId

val UserId.hasValue: Boolean
    @JvmName("hasValue")
    get() = value != 0L

fun userIdFromInt(value: Int): UserId {
    creationHook()
    return UserId(value.toLong())
}

fun userIdFromLong(value: Long): UserId {
    return UserId(value)
}

// Hooks

@Volatile
var creationHook: () -> Unit = { }
