/*
 * Loads the named app's data off the main thread, then opens it in the browser on the main thread
 * or shows the error as a long toast. The activity finishes on both paths. Pending loads stay in
 * the composite until onDestroy disposes them.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.app.Activity
import android.widget.Toast
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.browser.ui.WebAppLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the app a home-screen shortcut names and opens it in the browser; the shortcut's screen
 * closes either way.
 */
class ShortcutPresenter(private val activity: Activity) {
    private val disposables = CompositeDisposable()

    fun open(appId: Long) {
        // Adding the load to the composite lets onDestroy cancel it, so its callbacks no longer
        // run for a destroyed screen.
        disposables.add(
            Single.fromCallable { WebAppLoader.load(appId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ app ->
                    VkBrowserActivity.startApp(activity, app)
                    activity.finish()
                }, { error ->
                    Toast.makeText(activity, error.message ?: error.toString(), Toast.LENGTH_LONG).show()
                    // An error without a message shows its toString instead.
                    activity.finish()
                })
        )
    }

    fun onDestroy() {
        disposables.dispose()
    }
}
