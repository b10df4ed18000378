package com.vk.superapp.browser.ui

import app.api.webapps.CreateOrderRequest
import app.api.webapps.GetOrderRequest
import browser.controllers.WebOrder
import com.vk.superapp.api.dto.app.WebApiApplication
import core.BrowserCore
import io.reactivex.rxjava3.core.Observable

/**
 * Maps the previous order id to the order of the app's item [id], made on the first call.
 */
internal class ItemIdOrderLoader(application: WebApiApplication, id: Int) : (Int?) -> Observable<WebOrder> {
    private val application: WebApiApplication
    private val id: Int
    override fun invoke(p1: Int?): Observable<WebOrder> {
        return loadOrder(p1)
    }

    /**
     * The parameter id shadows the captured id property. Inside this method, id means the
     * argument.
     */
    fun loadOrder(id: Int?): Observable<WebOrder> {
        val request = if (id == null) CreateOrderRequest(application.appId, this.id.toString()) else GetOrderRequest(id)
        return BrowserCore.call<WebOrder>(request).toObservable()
    }

    init {
        this.application = application
        this.id = id
    }
}
