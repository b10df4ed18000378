package base

import analytics.Screen
import users.ExchangeUser

/**
 * A screen that shows saved accounts to sign in with; each member does nothing unless the screen
 * shows that part.
 */
interface LoginView {
    fun setUsers(users: List<ExchangeUser>, position: Int) {}

    fun showUsers(users: List<ExchangeUser>, position: Int) = setUsers(users, position)

    fun updateUser(user: ExchangeUser) {}

    fun onUsersUpdated(users: List<ExchangeUser>, position: Int) {}

    fun updateAccountLabel(users: List<ExchangeUser>, activeUserIndex: Int) {}

    fun getExchangeType(): Screen? = null

    fun setLoading(loading: Boolean) {}

    fun setProgressVisible(visible: Boolean) {}

    fun onLoadingChanged(loading: Boolean) {}
}
