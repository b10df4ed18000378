/*
 * Opens the account password-change page in the in-app browser, but only for the service whose id
 * the caller passed. createIntent and getArgs put the page URL, built from the current domain, and
 * the service id into the extras. onCreate compares that id with the current service id and, on a
 * mismatch, finishes with RESULT_FIRST_USER. Custom message handlers are cleared when the activity
 * is destroyed.
 */
package com.vk.auth.changepassword

import core.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.bridge.CustomMessageRegistry
import com.vk.superapp.browser.ui.VkBrowserActivity
import domain.DomainProvider

class VkChangePasswordActivity : VkBrowserActivity() {

    companion object {
        internal fun buildChangePasswordUrl(): String {
            return "https://id.${DomainProvider.getDomain()}/account/#/password-change"
        }

        internal fun createIntent(context: Context, serviceVkId: Long) : Intent {
            return Intent(context, VkChangePasswordActivity::class.java).putExtras(getArgs(serviceVkId))
        }
        internal fun getArgs(serviceVkId: Long): Bundle {
            return Bundle().apply {
                putString("directUrl", buildChangePasswordUrl())
                putLong("service_vk_id", serviceVkId)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Сравниваем переданный id сервиса с id текущего сервиса
        val expectedServiceVkId = intent.getLongExtra("service_vk_id", -1)
        // A missing extra reads as -1, which passes only if the current service id is also -1.
        if (expectedServiceVkId == Analytics.getInstance().serviceId.value) {
            // The browser shows the password-change page from the "directUrl" extra.
            return
        }

        // RESULT_FIRST_USER lets the caller tell a service id mismatch apart from a plain cancel.
        setResult(RESULT_FIRST_USER)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        CustomMessageRegistry.clearHandlers()
    }

}
