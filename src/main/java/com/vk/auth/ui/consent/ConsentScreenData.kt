package com.vk.auth.ui.consent

import app.auth.di.AuthDependencies
import appinfo.ConsentAppInfo
import auth.verification.CodeRequests
import com.vk.auth.main.AuthLib
import io.reactivex.rxjava3.core.Single

/**
 * What the consent screen asks about: the apps that want access (each loads its scopes), their
 * icons and name, and the legal links.
 */
internal class ConsentScreenData(
    val appName: String,
    val consentApps: List<ConsentApp>,
    val termsLink: String?,
    val privacyLink: String?,
    val isSilent: Boolean = false,
    val serviceIcon: ConsentIcon = ConsentIcon.EMPTY,
    val clientIcon: ConsentIcon = ConsentIcon.EMPTY
) {

    class ConsentApp(
        val title: String,
        val description: String,
        val requestConsentData: () -> Single<List<ConsentAppInfo>>
    )

    companion object {
        /**
         * The host app itself, asking for the scopes the API lists for it, with the service's
         * terms and privacy links.
         */
        fun createDefault(): ConsentScreenData {
            val context = AuthDependencies.context()
            val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
            val policy = AuthLib.policyConfig
            return ConsentScreenData(appName, listOf(consentApp(context.packageName, appName, "")), policy?.termsLink, policy?.privacyLink)
        }

        /** An app whose scopes come from the API by its [appId]. */
        fun consentApp(appId: String, title: String, description: String) = ConsentApp(title, description) {
            CodeRequests.run<List<ConsentAppInfo>> { ConsentScopesRequest(appId) }
        }
    }
}
