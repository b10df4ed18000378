package com.vk.superapp.browser.ui

import app.bridge.OrderBoxHandler
import com.vk.superapp.api.dto.app.WebApiApplication
import app.api.webapps.CreateOrderRequest
import app.api.webapps.GetOrderRequest
import browser.controllers.WebOrder
import core.BrowserCore
import io.reactivex.rxjava3.core.Observable

/**
 * Captures the application and order info. invoke passes its nullable id to loadOrder unchanged.
 */
internal class ItemOrderLoader(application: WebApiApplication, orderInfo: OrderBoxHandler.OrderInfo) :
    (Int?) -> Observable<WebOrder> {
    private val application: WebApiApplication
    private val orderInfo: OrderBoxHandler.OrderInfo
    override fun invoke(p1: Int?): Observable<WebOrder> {
        return loadOrder(p1)
    }

    fun loadOrder(id: Int?): Observable<WebOrder> {
        // The first call orders the item; each later one reloads that order.
        val request = if (id == null) CreateOrderRequest(application.appId, orderInfo.item) else GetOrderRequest(id)
        return BrowserCore.call<WebOrder>(request).toObservable()
    }

    init {
        this.application = application
        this.orderInfo = orderInfo
    }
}
