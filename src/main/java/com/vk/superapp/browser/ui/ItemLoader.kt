package com.vk.superapp.browser.ui

import app.api.webapps.GetOrderRequest
import browser.controllers.WebOrder
import core.BrowserCore
import io.reactivex.rxjava3.core.Single

/**
 * Loads the order [id] again on each call, for polling an order whose id is already known.
 */
internal class ItemLoader(id: Int) : (Int?) -> Single<WebOrder> {
    private val id: Int
    /**
     * The argument is ignored. loadItem takes no parameter, so only the captured id reaches it.
     */
    override fun invoke(p1: Int?): Single<WebOrder> {
        return loadItem()
    }

    fun loadItem(): Single<WebOrder> {
        return BrowserCore.call(GetOrderRequest(id))
    }

    init {
        this.id = id
    }
}
