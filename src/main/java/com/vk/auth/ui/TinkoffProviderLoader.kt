/*
 * Invoking this object loads the Tinkoff view provider class by name and always returns null.
 */
package com.vk.auth.ui

internal object TinkoffProviderLoader : () -> Any? {
    override fun invoke(): Any? {
        ClassLoadHelper.load("com.vk.oauth.tinkoff.oauth.TinkoffViewProvider")
        return null
    }
}
