package com.vk.superapp.browser.ui

import app.bridge.OrderBoxHandler
import com.vk.superapp.api.dto.app.WebApiApplication
import dd.m_2
import dependencies.Dependencies

/**
 * Captures the application and order info. invoke passes its nullable id to loadAppItem unchanged.
 */
internal class AppItemRequestMapper(application: WebApiApplication, orderInfo: OrderBoxHandler.OrderInfo) :
    (Int?) -> m_2 {
    private val application: WebApiApplication
    private val orderInfo: OrderBoxHandler.OrderInfo
    override fun invoke(p1: Int?): m_2 {
        return loadAppItem(p1)
    }

    fun loadAppItem(id: Int?): m_2 {
        Dependencies.obtain()
        throw NullPointerException()
    }

    init {
        this.application = application
        this.orderInfo = orderInfo
    }
}
