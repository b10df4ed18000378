package base

import android.os.Bundle
import android.util.LongSparseArray
import app.auth.core.SignUpDataHolder
import app.auth.core.AuthType
import auth.ui.AuthView
import com.vk.auth.main.AuthRouter
import core.AuthUsers
import io.reactivex.rxjava3.disposables.Disposable
import users.ExchangeUser

/**
 * Base of the presenters of the screens that offer the saved accounts in a carousel: it loads the
 * users once a view is attached and keeps the one chosen. A tap on a user chooses it, continue
 * hands the chosen one to [onUserSelected], a delete takes the user off the phone. The saved
 * state ([bundle]) keeps nothing.
 */
abstract class BasePresenter<V : LoginView?>(bundle: Bundle?) : auth.ui.BasePresenter() {

    /** The screen as the analytics name it. */
    open val screen: AuthType.Kind? = null

    private val usersRepository = AuthUsers()
    private var users: List<ExchangeUser> = emptyList()
    private var activeUserIndex = 0

    override fun attachView(view: AuthView) {
        super.attachView(view)
        loadUsers(true)
    }

    @Suppress("UNCHECKED_CAST")
    fun view(): V? = getView() as V?

    fun authSession(): SignUpDataHolder = getSignUpDataHolder()

    fun router(): AuthRouter = getRouter()

    fun analytics() = getStatsTracker()

    fun usersRepository() = usersRepository

    fun userIndices(): LongSparseArray<Int> = usersRepository.indices

    /** The screen is usable again after a sign-in that failed. */
    fun resetState() {
        view()?.setLoading(false)
    }

    fun setUsers(users: List<ExchangeUser>) {
        this.users = users
        activeUserIndex = 0
        view()?.showUsers(users, 0)
    }

    fun onUserClick(users: List<ExchangeUser>, index: Int) {
        activeUserIndex = index
        view()?.updateAccountLabel(users, index)
    }

    /** The carousel drops the user itself and keeps its choice unless that falls off the end. */
    fun onUserDeleteClick(users: List<ExchangeUser>, index: Int) {
        usersRepository.removeUser(authSession(), users[index].userId)
        this.users = users - users[index]
        if (activeUserIndex >= this.users.size) activeUserIndex = 0
        view()?.updateAccountLabel(this.users, activeUserIndex)
        if (this.users.isEmpty()) onUsersCleared()
    }

    fun onContinueClick() {
        if (users.isNotEmpty()) onUserSelected(users, activeUserIndex)
    }

    fun Disposable.disposeOnDestroy() {
        disposables.add(this)
    }

    abstract fun onAuthFailure()

    abstract fun onNetworkFailure()

    abstract fun onUsersCleared()

    abstract fun onUserSelected(users: List<ExchangeUser>, activeUserIndex: Int)

    abstract fun loadUsers(fromPhone: Boolean)
}

