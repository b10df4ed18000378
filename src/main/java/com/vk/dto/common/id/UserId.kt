package com.vk.dto.common.id

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Id of a user; 0 stands for no user.
 */
@Parcelize
data class UserId(val value: Long) : Parcelable {

    companion object {
        @JvmField
        val DEFAULT = UserId(0L)
    }
}
