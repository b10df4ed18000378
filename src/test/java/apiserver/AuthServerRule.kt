package apiserver

import app.api.ApiConfig
import app.api.ApiManager
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.di.AuthDependencies
import authmodel.AuthResult
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.rules.ExternalResource

/**
 * For each test: the API server stand-in behind the auth library (`AuthDependencies.api`), Rx's io
 * and main-thread work run on the calling thread, and the auth results the listeners hear kept in
 * [results].
 */
class AuthServerRule : ExternalResource() {
    lateinit var server: ApiServer
    val authData: AuthData get() = server.data.part(AuthData::class.java) { AuthData() }
    val results = ArrayList<AuthResult>()
    private val listener = object : AuthListener {
        override fun onAuthResult(authResult: AuthResult) {
            results.add(authResult)
        }
    }

    override fun before() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = ApiServer().start()
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        AuthLib.addListener(listener)
    }

    override fun after() {
        AuthLib.removeListener(listener)
        AuthDependencies.api = null
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }
}
