package com.vk.superapp.browser.ui

import com.vk.superapp.api.dto.app.WebApiApplication
import dd.m_2
import dependencies.Dependencies

/**
 * Maps a nullable Int to m_2. Application and name are captured at construction, and the argument
 * goes to loadApplication unchanged.
 */
internal class ApplicationRequestMapper(application: WebApiApplication, name: String) :
    (Int?) -> m_2 {
    private val application: WebApiApplication
    private val name: String
    override fun invoke(p1: Int?): m_2 {
        return loadApplication(p1)
    }

    fun loadApplication(id: Int?): m_2 {
        Dependencies.obtain()
        throw NullPointerException()
    }

    init {
        this.application = application
        this.name = name
    }
}
