package service

import android.content.Context

/**
 * An outside service the user can sign in with from the phone step; the host app hands it in.
 */
interface AuthService {
    fun startAuth(context: Context)
}
