package com.vk.superapp.browser.ui

import dd.s_2
import dependencies.Dependencies

internal class ItemLoader(id: Int) : (Int?) -> s_2 {
    private val id: Int
    /**
     * The argument is ignored. loadItem takes no parameter, so only the captured id reaches it.
     */
    override fun invoke(p1: Int?): s_2 {
        return loadItem()
    }

    fun loadItem(): s_2 {
        Dependencies.obtain()
        throw NullPointerException()
    }

    init {
        this.id = id
    }
}
