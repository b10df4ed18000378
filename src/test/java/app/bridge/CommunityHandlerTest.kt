/*
 * Checks the community bridge calls against a server seeded with group 5, whose last field holds
 * the signed-in USER_ID, and group 6, whose set is empty. Each test passes a JSON string to a
 * bridge method, then reads the page's answer with host.reply, which waits for the next message
 * and checks that it names that method. Successes are read from "result" and failures from "error"
 * and its "error_code". The last test makes its calls from worker threads and runs the main looper
 * with idle, so that dialogs posted there can be clicked.
 */
package app.bridge

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import apiserver.CommunityData
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CommunityHandlerTest {
    /**
     * The setUp lambda runs inside the host's constructor, before tokens are issued and the
     * activity starts, so both groups exist before any call; part is given a factory for the
     * CommunityData section.
     */
    private val host = WebAppHost { server ->
        val groups = server.data.part(CommunityData::class.java) { CommunityData() }.groups
        groups[5] = CommunityData.Group(5, "Readers", "readers", false, setOf(WebAppHost.USER_ID))
        groups[6] = CommunityData.Group(6, "Writers", "writers", true, emptySet())
    }

    @After
    fun close() = host.close()

    @Test
    fun groupInfoComesFromTheApi() {
        host.bridge.VKWebAppGetGroupInfo("""{"group_id":5}""")
        val group = host.reply("VKWebAppGetGroupInfo").getJSONObject("result")
        assertEquals("Readers", group.getString("name"))
        // is_admin is expected as the number 1, not a boolean, for the group whose set holds
        // USER_ID.
        assertEquals(1, group.getInt("is_admin"))
    }

    @Test
    fun groupInfoWithoutGroupIdIsInvalidParams() {
        host.bridge.VKWebAppGetGroupInfo("""{"group":5}""")
        val error = host.reply("VKWebAppGetGroupInfo").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, error.getInt("error_code"))
    }

    @Test
    fun communityTokenIsIssuedToTheGroupsAdminOnly() {
        host.bridge.VKWebAppGetCommunityToken("""{"group_id":5,"scope":"messages,photos"}""")
        // getValue throws if the server never stored the returned token, so this line also checks
        // that the token was recorded on the server side.
        val token = host.reply("VKWebAppGetCommunityToken").getJSONObject("result").getString("access_token")
        val issued = host.server.data.part(CommunityData::class.java) { CommunityData() }.tokens.getValue(token)
        // The comma-separated scope "messages,photos" is expected to come back split into a list,
        // in its original order.
        assertEquals(listOf("messages", "photos"), issued.scope)

        // Group 6 lists no users, so this token method is expected to answer with an error instead
        // of a result.
        host.bridge.VKWebAppGetCommunityAuthToken("""{"group_id":6,"scope":"messages"}""")
        assertTrue(host.reply("VKWebAppGetCommunityAuthToken").has("error"))
    }

    @Test
    fun communityTokenWithoutGroupIdIsMissingParamsUnderItsOwnName() {
        host.bridge.VKWebAppGetCommunityToken("""{"scope":"messages"}""")
        val error = host.reply("VKWebAppGetCommunityToken").getJSONObject("error")
        // A missing group_id is MISSING_PARAMS, while the wrong key in the group info test gives
        // INVALID_PARAMS; the error must also carry this method's own name.
        assertEquals(ErrorCodes.ErrorCode.MISSING_PARAMS.code, error.getInt("error_code"))
    }

    @Test
    fun callsOnThePagesThreadShowTheirDialogsAndHideTheSplashOnTheMainThread() {
        val failures = mutableListOf<Throwable>()
        // Runs one call on a fresh thread and joins it; runCatching keeps any exception in
        // failures, so the final assertion can report it instead of it being lost on the worker.
        fun onPagesThread(call: () -> Unit) = thread { runCatching(call).onFailure { failures += it } }.join()
        // Clicks the positive button of the latest dialog; it must run after idle, so that the
        // dialog posted to the main looper is already showing.
        val allow = { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The splash is turned on first, so the next check proves that the call hid it.
        host.fragment.appView.setSplashState(true)
        onPagesThread { host.bridge.VKWebAppAddToCommunity(null) }
        // idle runs the work the call posted to the main looper; without it, the progress view
        // would not have changed yet.
        host.idle()
        assertEquals(View.GONE, host.fragment.progressView!!.visibility)

        onPagesThread { host.bridge.VKWebAppShowCommunityWidgetPreviewBox("""{"group_id":5,"type":"text","code":"x"}""") }
        host.idle()
        allow()
        assertTrue(host.reply("VKWebAppShowCommunityWidgetPreviewBox").has("result"))

        onPagesThread { host.bridge.VKWebAppUpdateFollowersMode(null) }
        host.idle()
        allow()
        assertTrue(host.reply("VKWebAppUpdateFollowersMode").has("result"))
        // An empty list means that no call threw on its worker thread.
        assertEquals(emptyList<Throwable>(), failures)
    }
}
