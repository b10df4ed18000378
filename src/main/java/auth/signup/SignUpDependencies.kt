/*
 * Holds the app context and auth router that the sign-up presenter builds when it is created.
 */
package auth.signup

import android.content.Context
import app.auth.core.SignUpDataHolder
import com.vk.auth.main.AuthRouter

class SignUpDependencies(
    val context: Context,
    signUpModel: SignUpDataHolder,
    val signUpRouter: AuthRouter
)
