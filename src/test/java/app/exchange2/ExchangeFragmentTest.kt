/*
 * Checks that ExchangeFragment lists the accounts saved on the device, leaves out the ones passed
 * in as hidden, and that its trailing "add account" row opens the login screen. saveAccount puts
 * accounts into the shadow AccountManager in the form the app reads back, with the access token
 * encrypted. The test sets up the auth library, the API and the server's accounts before it adds
 * the fragment, then waits for the list to fill.
 */
package app.exchange2

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.AuthData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.di.AuthDependencies
import app.auth.core.AuthLib
import com.vk.auth.main.AuthRouterImpl
import com.vk.auth.main.SignUpFlow
import app.security.SecretKeyStore
import com.vk.dto.common.id.UserId
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R
import tier.Tier
import users.ExchangeUser

/** Saves an account on the phone as the app's authenticator does, its access token encrypted. */
internal fun saveAccount(context: Context, name: String, uid: Long, token: String = "token-$uid") {
    val manager = AccountManager.get(context)
    val type = context.getString(R.string.vk_account_manager_id)
    // Robolectric's AccountManager only accepts accounts for a registered authenticator type, so
    // the type is registered first.
    shadowOf(manager).addAuthenticator(type)
    // The first 16 elements of the stored secret form an AES-128 key; the !! throws if there is no
    // secret.
    val key = SecretKeyStore.loadSecretKey(context)!!.take(16).toByteArray()
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // GCM with a 128-bit tag and the fixed IV bytes shown; the reader of the token must use the
    // same key and IV to decrypt it.
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, "ecosystem.iv".toByteArray()))
    val account = Account(name, type)
    shadowOf(manager).addAccount(account, context.packageName)
    manager.setUserData(account, "uid", uid.toString())
    // The ciphertext, with its GCM tag, is stored as Base64 text under the "access_token" user
    // data key.
    manager.setUserData(account, "access_token", Base64.encodeToString(cipher.doFinal(token.toByteArray()), Base64.DEFAULT))
}

@RunWith(RobolectricTestRunner::class)
class ExchangeFragmentTest {

    private val server = ApiServer().start()

    @After
    fun stop() {
        server.stop()
        AuthDependencies.api = null
    }

    @Test
    fun listsTheSavedAccountsButTheHiddenOnesThenAddAccountOpensTheLoginScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val router = AuthRouterImpl(activity, activity.supportFragmentManager, android.R.id.content, false)
        val flow = SignUpFlow.SignUpFlowBuilder(activity, null).withRouter(router).build()
        AuthLib.init(activity, flow, null)
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        server.data.part(AuthData::class.java) { AuthData() }.accounts += listOf(
            AuthData.Account(1, "anna", "secret", "Anna", "Petrova"),
            AuthData.Account(2, "boris", "secret", "Boris"),
            AuthData.Account(3, "vera", "secret", "Vera")
        )
        saveAccount(activity, "anna", 1)
        saveAccount(activity, "boris", 2)
        saveAccount(activity, "vera", 3)
        // Boris, uid 2, is passed to the fragment as hidden, so only Anna and Vera should be
        // listed.
        val hidden = ExchangeUser(UserId(2), "Boris", null, null, null, "boris", null, 1, Tier.NORMAL)

        // showCloseButton = true is what makes the close icon visible, as checked below.
        val fragment = ExchangeFragment().apply { arguments = ExchangeFragment.createArgs(listOf(hidden), showCloseButton = true) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.exchange_users)
        // Idles the main looper and sleeps 10 ms in up to 200 rounds, about 2 seconds in all, so
        // results loaded off the main thread can reach the adapter.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(10)
        }
        // A RecyclerView creates no view holders until it is measured and laid out; height 0 gives
        // an unspecified spec, so the list takes its full content height.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 600, list.measuredHeight)

        // Two accounts, then "add account".
        assertEquals(3, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("anna", first.findViewById<TextView>(R.id.vk_exchange_user_title).text.toString())
        // The subtitle joins first and last name; Anna has both, so it reads "Anna Petrova".
        assertEquals("Anna Petrova", first.findViewById<TextView>(R.id.vk_exchange_user_subtitle).text.toString())
        assertEquals("vera", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.vk_exchange_user_title).text.toString())
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.close_icon).visibility)

        // Position 2 is the "add account" row after the two accounts.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("LOGIN"))
        // Releases the sign-up flow given to AuthLib.init so later tests do not see it.
        AuthLib.releaseConfig(flow)
    }
}
