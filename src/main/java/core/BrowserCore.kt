package core

import api.ApiMethodRequest
import app.api.ApiManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * What the web-app browser's commands share: the main-thread scheduler and the signed-in API.
 */
object BrowserCore {
    val mainScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()

    /** The API the browser loads its apps with and the commands call; set where the API is set up. */
    var api: ApiManager? = null

    /** Runs [request] off the main thread; its result arrives on the main thread. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> call(request: ApiMethodRequest): Single<T> =
        Single.fromCallable { api!!.execute(request) as T }
            .subscribeOn(Schedulers.io())
            .observeOn(mainScheduler)
}
