package com.vk.superapp.browser.ui

import com.vk.superapp.api.dto.app.WebApiApplication
import dd.m_2
import dependencies.Dependencies

internal class AppOwnerLoader(application: WebApiApplication, id: Int) : (Int?) -> m_2 {
    private val application: WebApiApplication
    private val id: Int
    override fun invoke(p1: Int?): m_2 {
        return loadOwnerItem(p1)
    }

    /**
     * The parameter id shadows the captured id property. Inside this method, id means the
     * argument.
     */
    fun loadOwnerItem(id: Int?): m_2 {
        Dependencies.obtain()
        throw NullPointerException()
    }

    init {
        this.application = application
        this.id = id
    }
}
