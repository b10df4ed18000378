/*
 * Maps API and network errors to handled errors and checks what each one shows. The screen object
 * is an ApiErrorHandler whose view delegate records each alert or fullscreen error as "kind title:
 * message" in shown. JUnit creates a new instance per test, so shown starts empty each time.
 * Preferences are initialised before every test, since error mapping runs with them in place.
 */
package auth.errors

import api.ApiException
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.info.ErrorInfo
import app.error.model.HandledError
import app.error.view.ErrorViewType
import app.interaction.AuthPreferences.AuthPreferencesHolder
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiErrorHandlerTest {

    private val shown = ArrayList<String>()

    /**
     * Stands in for a screen. Nothing is drawn; the strings in shown are the only output.
     */
    private val screen = object : ApiErrorHandler {
        override fun getErrorViewDelegate(): AuthViewProvider = object : AuthViewProvider {
            override fun showAlert(info: ErrorInfo.Alert) {
                shown.add("alert ${info.title}: ${info.message}")
            }

            override fun showFullscreen(info: ErrorInfo.Fullscreen) {
                shown.add("fullscreen ${info.title}: ${info.message}")
            }
        }
    }

    /**
     * An auth.login failure with the given code and view type. Every case shares the same message,
     * so only the title and kind tell them apart.
     */
    private fun api(code: Int, view: ErrorViewType?) =
        ApiException("auth.login", code, 0, "Wrong login or password", null, view)

    @Before
    fun init() {
        AuthPreferencesHolder.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun anApiErrorIsShownAsItsViewTypeSays() {
        var retried = 0
        with(screen) {
            // A fullscreen view type is shown under the no-connection title with the API message.
            // An alert, or a missing view type, becomes an alert titled "Error". None of them run
            // the retry callback.
            Single.error<Unit>(api(5, ErrorViewType.FULLSCREEN)).subscribeWithApiErrorHandle({}, { it.showInView { retried++ } })
            Single.error<Unit>(api(5, ErrorViewType.ALERT)).subscribeWithApiErrorHandle({}, { it.showInView { retried++ } })
            Single.error<Unit>(api(5, null)).subscribeWithApiErrorHandle({}, { it.showInView { retried++ } })
        }
        assertEquals(
            listOf(
                "fullscreen No internet connection: Wrong login or password",
                "alert Error: Wrong login or password",
                "alert Error: Wrong login or password"
            ),
            shown
        )
        assertEquals(0, retried)
    }

    @Test
    fun anInputErrorGoesUnderTheFieldOrFallsBackToAnAlert() {
        val inputs = ArrayList<String>()
        val field = object : InputErrorHandler {
            override fun handleInputError(info: ErrorInfo.Input): Boolean {
                inputs.add(info.message)
                return true
            }
        }
        // With an input handler the message goes to the field. With none, the same error falls
        // back to an alert, so inputs holds one entry and shown holds one alert.
        screen.mapError(api(5, ErrorViewType.INPUT), field).showInView {}
        screen.mapError(api(5, ErrorViewType.INPUT), null).showInView {}
        assertEquals(listOf("Wrong login or password"), inputs)
        assertEquals(listOf("alert Error: Wrong login or password"), shown)
    }

    @Test
    fun aCaptchaErrorIsSkippedAndRetried() {
        var retried = 0
        // Code 14 shows nothing and runs the retry callback exactly once.
        screen.mapError(api(14, ErrorViewType.ALERT), null).showInView { retried++ }
        assertTrue(shown.isEmpty())
        assertEquals(1, retried)
    }

    @Test
    fun aNetworkErrorShowsTheNoConnectionText() {
        val error = screen.mapError(IOException("timeout"), null)
        // An IOException is expected to come back as a HandledError using FullscreenErrorStrategy.
        assertTrue((error as HandledError).strategy is app.errors.FullscreenErrorStrategy)
        error.showInView {}
        assertEquals(listOf("fullscreen No internet connection: Check your connection and try again."), shown)
    }

    @Test
    fun withoutAViewTheErrorIsLeftToTheCaller() {
        val headless = object : ApiErrorHandler {
            override fun getErrorViewDelegate(): AuthViewProvider? = null
        }
        var fallback = 0
        // With no view delegate, showing is left to the caller, so handle runs the fallback once.
        headless.mapError(api(5, ErrorViewType.ALERT), null).handle { fallback++ }
        assertEquals(1, fallback)
    }
}
