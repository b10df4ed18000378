package app.bridge

import android.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ActionMenuControllerTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun showsTheMenuWithoutTheDisabledActionsAndAnswersAtOnce() {
        host.bridge.VKWebAppShowActionMenu("""{"disabled_actions":["share"]}""")

        assertEquals(0, host.reply("VKWebAppShowActionMenu").getJSONObject("result").length())
        host.idle()
        val menu = ShadowAlertDialog.getLatestDialog() as AlertDialog
        val items = (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it) }
        assertEquals(listOf("copy_link"), items)
    }
}
