package com.vk.superapp.browser.ui

import com.vk.superapp.api.dto.app.WebApiApplication
import app.api.webapps.CreateOrderRequest
import app.api.webapps.GetOrderRequest
import browser.controllers.WebOrder
import core.BrowserCore
import io.reactivex.rxjava3.core.Observable

/**
 * Maps a nullable Int to the order of the subscription [name]. Application and name are captured at
 * construction, and the argument goes to loadOrder unchanged.
 */
internal class SubscriptionOrderLoader(application: WebApiApplication, name: String) :
    (Int?) -> Observable<WebOrder> {
    private val application: WebApiApplication
    private val name: String
    override fun invoke(p1: Int?): Observable<WebOrder> {
        return loadOrder(p1)
    }

    fun loadOrder(id: Int?): Observable<WebOrder> {
        // The first call orders the item; each later one reloads that order.
        val request = if (id == null) CreateOrderRequest(application.appId, name) else GetOrderRequest(id)
        return BrowserCore.call<WebOrder>(request).toObservable()
    }

    init {
        this.application = application
        this.name = name
    }
}
