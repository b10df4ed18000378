package auth.ui

import android.content.Intent

/**
 * The presenter of an auth screen, as its fragment drives it.
 */
interface AuthPresenter {
    fun attachView(view: AuthView)

    fun detachView()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
