package app.navigation

import stats.NavigationParam

/**
 * Makes a parameter that is sent with a tracked screen.
 */
interface NavigationParamProvider {
    fun createParam(): NavigationParam
}
