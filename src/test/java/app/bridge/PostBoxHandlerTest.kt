/*
 * Checks the post editor dialog that the post box calls open. editor waits for the dialog to show,
 * field walks its view tree to the first EditText, and wall reads the posts the server stored for
 * an owner id. Publishing answers the new post_id and stores the text, while the negative button
 * answers USER_DENIED.
 */
package app.bridge

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import apiserver.WallData
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PostBoxHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    private fun editor(): AlertDialog {
        // The dialog is shown by posted work, so the looper runs until it is showing; after 200
        // rounds idleUntil returns anyway, and the cast below fails if no dialog exists.
        host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Depth-first search: returns the view itself if it is an EditText, otherwise the first match
     * among a group's children in order, or null if there is none.
     */
    private fun field(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }

    private fun wall(ownerId: Long) = host.server.data.part(WallData::class.java) { WallData() }.walls[ownerId]

    @Test
    fun theEditorOpensWithThePostAndPublishingAnswersThePostId() {
        host.bridge.VKWebAppShowNewPostBox("""{"owner_id":-5,"post":"Hello","character_limit":3}""")
        var dialog = editor()
        // character_limit 3 cuts "Hello" to "Hel" before the editor shows it, and the stored post
        // keeps that shortened text.
        assertEquals("Hel", field(dialog.window!!.decorView)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(1, host.reply("VKWebAppShowNewPostBox").getJSONObject("result").getLong("post_id"))
        assertEquals("Hel", wall(-5)!!.single().message)

        // Without owner_id the wall post goes on the signed-in user's own wall.
        host.bridge.VKWebAppShowWallPostBox("""{"message":"Hi","request_id":"1"}""")
        dialog = editor()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(1, host.reply("VKWebAppShowWallPostBox").getJSONObject("result").getLong("post_id"))
        assertEquals("Hi", wall(WebAppHost.USER_ID)!!.single().message)
    }

    @Test
    fun closingTheEditorIsUserDenied() {
        host.bridge.VKWebAppShowNewPostBox("""{"post":"Hello"}""")
        editor().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val error = host.reply("VKWebAppShowNewPostBox").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.USER_DENIED.code, error.getInt("error_code"))
    }
}
