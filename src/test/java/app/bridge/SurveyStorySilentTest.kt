/*
 * Checks three separate bridge features: surveys registered in SurveyService, story boxes, and
 * silent mode on the browser view. After a decline the survey is no longer shown, though a check
 * in test_mode still reports it. A story box that the screen cannot present is
 * UNSUPPORTED_PLATFORM, and one without background_type is INVALID_PARAMS.
 */
package app.bridge

import com.vk.superapp.browser.ui.BrowserView
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import survey.SurveyService

@RunWith(RobolectricTestRunner::class)
class SurveyStorySilentTest {
    private val host = WebAppHost()

    @After
    fun close() {
        host.close()
        // SurveyService keeps its surveys between tests, so it is reset after each one.
        SurveyService.reset()
    }

    @Test
    fun surveyIsFoundUntilDeclined() {
        SurveyService.addSurvey(WebAppHost.APP_ID)
        host.bridge.VKWebAppCheckSurvey("{}")
        assertTrue(host.reply("VKWebAppCheckSurvey").getJSONObject("result").getBoolean("result"))

        host.bridge.VKWebAppSurveyDecline("{}")
        host.reply("VKWebAppSurveyDecline").getJSONObject("result")

        host.bridge.VKWebAppShowSurvey("{}")
        assertFalse(host.reply("VKWebAppShowSurvey").getJSONObject("result").getBoolean("result"))
        // test_mode is expected to ignore the decline and report the survey again.
        host.bridge.VKWebAppCheckSurvey("""{"test_mode":true}""")
        assertTrue(host.reply("VKWebAppCheckSurvey").getJSONObject("result").getBoolean("result"))
    }

    @Test
    fun storyBoxTheScreenCannotShowIsUnsupported() {
        host.bridge.VKWebAppShowStoryBox("""{"background_type":"image","url":"https://example.org/a.png"}""")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, host.reply("VKWebAppShowStoryBox").getJSONObject("error").getInt("error_code"))

        host.bridge.VKWebAppShowStoryBox("""{"url":"https://example.org/a.png"}""")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppShowStoryBox").getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun silentModeReachesTheScreen() {
        host.bridge.VKWebAppSetSilentMode("""{"payload":{"silentModeStatus":true}}""")
        // No reply is awaited; the flag is expected to be set on the view by the time the call
        // returns.
        assertTrue((host.fragment.appView as BrowserView).silentMode)
    }
}
