package auth.signup

import android.view.View
import android.widget.EditText
import apiserver.ApiServer
import apiserver.ValidationData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.core.AuthLib
import app.auth.di.AuthDependencies
import com.vk.auth.main.VkClientAuthActivity
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class SignUpScreenTest {

    private val server = ApiServer().start()

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun aBlankPhoneShowsTheErrorAPhoneGetsACodeScreenWithoutPasswordStartsOver() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.supportFragmentManager.findFragmentById(R.id.vk_fragment_container)!!.requireView()
        val phone = root.findViewById<EditText>(R.id.phone)
        val next = root.findViewById<View>(R.id.continue_btn)

        phone.setText("  ")
        next.performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.phone_error).visibility)

        root.findViewById<View>(R.id.without_password).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AuthLib.getSettings().passwordlessAuth)

        val screen = activity.supportFragmentManager.findFragmentById(R.id.vk_fragment_container)!!.requireView()
        screen.findViewById<EditText>(R.id.phone).setText("+7 900 123-45-67")
        screen.findViewById<View>(R.id.continue_btn).performClick()
        ShadowLooper.idleMainLooper()
        val validation = server.data.part(ValidationData::class.java) { ValidationData() }.validations.values.single()
        assertEquals("+79001234567", validation.phone)
        val code = activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!
        assertEquals(validation.sid, code.requireArguments().getString("session"))
    }
}
