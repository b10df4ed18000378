/*
 * Hands back the same stored Context on every call, as a context supplier.
 */
package com.vk.auth.accountmanager

import android.content.Context

internal class ContextProvider(private val context: Context) : () -> Context {
    override fun invoke(): Context {
        return context
    }
}
