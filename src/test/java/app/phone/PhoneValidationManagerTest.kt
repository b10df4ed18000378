package app.phone

import apiserver.ApiServer
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.AccessTokenRouterInfo
import app.auth.AuthCancelReason
import app.auth.PhoneValidationManager
import app.auth.PhoneVerificationInfo
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.di.AuthDependencies
import auth.verification.CodeRequests
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.VkClientAuthActivity
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PhoneValidationManagerTest {

    private lateinit var server: ApiServer
    private lateinit var activity: VkClientAuthActivity
    private val events = ArrayList<Any>()
    private val listener = object : AuthListener {
        override fun onCancel(reason: AuthCancelReason) { events.add(reason) }
        override fun onError(result: AccessTokenRouterInfo) { events.add(result) }
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = ApiServer().start()
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        AuthDependencies.authRouterFactory = { AuthLib.getAuthSettings() as AuthRouter }
        AuthLib.addListener(listener)
    }

    @After
    fun tearDown() {
        AuthLib.removeListener(listener)
        AuthDependencies.authRouterFactory = null
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun verify(info: PhoneVerificationInfo) = PhoneValidationManager().verifyUserPhone(activity, info, isForced = true).also {
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachVerificationResultTakesItsBranch() {
        // A sid sends a new code and opens the code screen for it
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        verify(PhoneVerificationInfo.SidInfo("+7 *** 67", sid, true))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VERIFICATION"))

        // The skip behaviour shows the re-validation prompt
        verify(PhoneVerificationInfo.SkipBehaviourInfo("+7 *** 67", sid, SkipBehavior.NOTHING, null, true))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("phoneRevalidation"))

        // The empty result tells the listeners and ends the session; anything else is an API error
        val session = verify(PhoneVerificationInfo.AuthenticatedInfo())
        assertEquals(listOf<Any>(AccessTokenRouterInfo.EmptyRouterInfo), events)
        assertTrue(session.isFinished())
        verify(PhoneVerificationInfo.UnknownInfo)
        assertEquals(listOf(AccessTokenRouterInfo.EmptyRouterInfo, AuthCancelReason.API), events)
    }
}
