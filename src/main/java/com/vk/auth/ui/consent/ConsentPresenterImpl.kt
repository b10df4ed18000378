/*
 * Drives the consent screen by holding the current screen data and pushing it to the view only
 * while the view is attached. onAttach opens the sheet for non-silent screens, shows the header
 * and rebuilds the app rows. Selecting an app, or continuing, subscribes to that app's consent
 * request and maps its result into items. Only the latest subscription is kept. setConsentData may
 * arrive before or after onAttach. onDestroy disposes the pending request and closes the sheet for
 * non-silent screens.
 */
package com.vk.auth.ui.consent

import consentui.ConsentItem
import consentui.ConsentPresenter
import consentui.ConsentView
import legal.LegalInfoOpener
import app.interaction.AuthRouter
import permissions.ConsentIconFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import app.auth.di.AuthDependencies
import appinfo.ConsentAppInfo
import android.content.Context

internal class ConsentPresenterImpl(context: Context, private val view: ConsentView) : ConsentPresenter {

    /**
     * These rows are built from consentState.consentApps. updateItems recreates them unselected,
     * and updateApp then marks the chosen one.
     */
    private var items = emptyList<ConsentAppUI>()
    private var consentState: ConsentScreenData
    private var legalInfoOpener: LegalInfoOpener

    private var viewActive = false
    private var subscription: Disposable? = null

    init {
        AuthDependencies.ensureInitialized()
        consentState = ConsentScreenData.createDefault()
        legalInfoOpener = LegalInfoOpener(context)
        // This runs before onAttach, so viewActive is still false here and only the legal links
        // are set.
        applyConsentData(consentState)
    }

    override fun onDestroy() {
        viewActive = false
        subscription?.dispose()
        subscription = null

        if (!consentState.isSilent) {
            AuthRouter.closeConsentScreenSheet()
        }
    }

    override fun setLegalInfoOpener(legalInfoOpenerDelegate: LegalInfoOpener) {
        legalInfoOpener = legalInfoOpenerDelegate
    }

    override fun openLink(link: String) {
        legalInfoOpener.openLink(link)
    }

    override fun onAttach() {
        if (!consentState.isSilent) {
            AuthRouter.openConsentScreenSheet()
        }

        viewActive = true
        view.showConsentInfo(consentState.serviceIcon, consentState.clientIcon, consentState.isSilent, consentState.appName)
        updateItems()
    }

    override fun updateApp(app: ConsentAppUI) {
        // Selection compares consentApp by equality, so every row equal to the chosen app is
        // marked and all other rows are cleared.
        items = items.map { it.copy(isSelected = it.consentApp == app.consentApp) }
        view.showConsentApps(items)

        val appSelected = app.consentApp

        view.setConsentDescription(appSelected.description)

        val onRequestConsentData = appSelected.requestConsentData
        subscribeToRequest(onRequestConsentData())
    }

    override fun setConsentData(consentData: ConsentScreenData) {
        consentState = consentData
        legalInfoOpener.setLegalInfo(
            termsLink = consentData.termsLink,
            privacyLink = consentData.privacyLink,
            appName = consentData.appName
        )
        if (viewActive) {
            view.showConsentInfo(consentState.serviceIcon, consentState.clientIcon, consentState.isSilent, consentState.appName)
            updateItems()
        }
    }

    override fun onContinue() {
        // With no selected row, this falls back to the first app in the screen data. With no apps
        // at all, the method returns without making a request.
        val app = items.find { it.isSelected }?.consentApp ?: consentState.consentApps.firstOrNull()

        val onRequestConsentData = app?.requestConsentData ?: return
        subscribeToRequest(onRequestConsentData())
    }

    private fun updateItems() {
        items = consentState.consentApps.map { ConsentAppUI(consentApp = it, false) }
        view.showConsentApps(items)

        // The selector appears only for two or more apps; a single app is still selected
        // automatically below.
        if (items.size > 1) {
            view.showAppsSelector()
        }

        val firstAppInfo = items.firstOrNull()
        if (firstAppInfo != null) {
            updateApp(firstAppInfo)
        } else {
            // An empty app list shows an error state instead of selecting an app.
            view.showError()
        }
    }

    private fun applyConsentData(consentData: ConsentScreenData) {
        legalInfoOpener.setLegalInfo(
            termsLink = consentData.termsLink,
            privacyLink = consentData.privacyLink,
            appName = consentData.appName
        )
        if (viewActive) {
            view.showConsentInfo(consentState.serviceIcon, consentState.clientIcon, consentState.isSilent, consentState.appName)
            updateItems()
        }
    }

    private fun subscribeToRequest(request: Single<List<ConsentAppInfo>>) {
        // Requests made while the view is detached are dropped, not queued.
        if (!viewActive) {
            return
        }

        // Only the latest request is kept; the previous one is disposed first.
        subscription?.dispose()
        // Disposing the old request triggers its doFinally, so its loader is hidden before the new
        // subscription shows one.
        subscription = request
            .map(ConsentItemsMapper::invoke)
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .subscribe({ data -> view.showConsentItems(data) }, { view.showError() })
    }

    /**
     * Maps each info into an item with its title, description and a factory-made icon, keeping the
     * input order.
     */
    private object ConsentItemsMapper : Function1<List<ConsentAppInfo>, List<ConsentItem>> {
        override fun invoke(input: List<ConsentAppInfo>): List<ConsentItem> {
            return input.map { ConsentItem(it.title, it.description, ConsentIconFactory.from(it)) }
        }
    }

}
