package com.vk.auth.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View

/**
 * Lists the sign-in services that did not fit on the login screen; a tap reports the chosen one.
 */
class ExternalServicesDialog(
    private val context: Context,
    private val anchor: View,
    private val services: List<OAuthServiceInfo>
) {
    interface Callback {
        fun onExternalServiceClick(service: OAuthServiceInfo)
    }

    var callback: Callback? = null

    fun show() {
        AlertDialog.Builder(anchor.context)
            .setItems(services.map { it.text(context) }.toTypedArray()) { _, which ->
                callback?.onExternalServiceClick(services[which])
            }
            .show()
    }
}
