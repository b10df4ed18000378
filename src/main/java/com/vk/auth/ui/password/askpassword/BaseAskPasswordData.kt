/*
 * Sealed base for login-based ask-password data, which carries an optional secret and extend data.
 */
package com.vk.auth.ui.password.askpassword

sealed class BaseAskPasswordData(
    val login: String,
    val secret: String?,
    val withEmail: Boolean,
    val extendData: AskPasswordData.ExtendData?,
) : AskPasswordData()
