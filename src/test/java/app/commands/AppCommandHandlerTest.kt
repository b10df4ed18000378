/*
 * Drives the app's bridge commands end to end under Robolectric. Each test starts a local
 * ApiServer seeded with two apps and a user's email, phone and tokens, then opens a
 * VkBrowserActivity for one app. It calls a WebBridge method or a command from the presenter's
 * storyBox and reads the page message the command posts back. Replies are read from the WebView
 * shadow's last evaluated script, so each check sees only the newest message. Setup points
 * BrowserCore.api at the server and teardown clears it, so no test leaks a client into the next.
 */
package app.commands

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import apiserver.OrderData
import apiserver.WebAppCommandData
import apiserver.WebAppData
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import app.browser.bridge.WebBridge
import app.common.FileDownloader
import app.dialog2.SubscriptionConfirmSheet
import camera.ScannerCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.vk.superapp.browser.ui.BrowserFragment
import com.vk.superapp.browser.ui.VkBrowserActivity
import core.BrowserCore
import errors.ErrorCodes
import handlers.CodeReaderActivity
import handlers.ContactsHandler
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import permission.PermissionFragment
import permission.PermissionManager
import superapp.share.ShareScreenActivity
import superapp.ui.PermissionType

@RunWith(RobolectricTestRunner::class)
class AppCommandHandlerTest {
    /**
     * Started fresh for each test in startServer and stopped in stopServer; its data parts are
     * what the commands read and write.
     */
    private lateinit var server: ApiServer
    /**
     * The command store the tests seed before opening and inspect after a command: emails, phones,
     * scopes, group members and allowed message intents.
     */
    private lateinit var data: WebAppCommandData
    /**
     * activity, fragment and bridge are set only by open, so any test that touches them must call
     * open first.
     */
    private lateinit var activity: VkBrowserActivity
    private lateinit var fragment: BrowserFragment
    private lateinit var bridge: WebBridge

    @Before
    fun startServer() {
        server = ApiServer().start()
        server.data.part(WebAppData::class.java) { WebAppData() }.apply {
            add(WebAppData.WebApp(APP_ID, "Notes", "https://apps.example.org/notes"))
            add(WebAppData.WebApp(OTHER_APP_ID, "Other", "https://apps.example.org/other"))
        }
        // The same WebAppCommandData is kept in data, so writes to its maps before open and reads
        // after a command go to the store the server answers from.
        data = server.data.part(WebAppCommandData::class.java) { WebAppCommandData() }
        data.emails[USER_ID] = "user@example.org"
        data.phones[USER_ID] = "+70000000042"
        // Tokens for USER_ID make the browser's calls act as that user, which is why the email,
        // phone, scope and group maps are keyed by USER_ID.
        val tokens = server.data.issueTokens(USER_ID)
        BrowserCore.api = ApiManager(ApiConfig(server.host), ApiAuthState(tokens.accessToken, tokens.refreshToken))
    }

    @After
    fun stopServer() {
        // Cleared so the global client does not outlive this test's server.
        BrowserCore.api = null
        server.stop()
    }

    /**
     * Runs main-looper tasks and rechecks done up to 250 times, with a 20 ms sleep between, for
     * about 5 s of real time. It returns quietly when time runs out, so the assertion after it is
     * what reports a failure. The sleeps give work on other threads time to post its results to
     * the main looper.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Opens the app [appId] in the browser, with its commands' permissions loaded. */
    private fun open(appId: Long = APP_ID) {
        // The app id extra decides which app the activity loads, and so which app the commands act
        // for.
        val intent = Intent(RuntimeEnvironment.getApplication(), VkBrowserActivity::class.java)
            .putExtra(VkBrowserActivity.KEY_APP_ID, appId)
        // setup() takes the activity through create, start and resume, so its fragment exists when
        // it returns.
        activity = Robolectric.buildActivity(VkBrowserActivity::class.java, intent).setup().get()
        fragment = activity.fragment as BrowserFragment
        // The bridge appears only after main-looper work finishes, so it is polled for rather than
        // read at once.
        idleUntil { fragment.bridge != null }
        bridge = fragment.bridge!!
    }

    /**
     * The presenter's storyBox holds the commands by ServiceType; tests use it to call a command's
     * handle or execute directly, or to check a held permission.
     */
    private fun commands() = fragment.appPresenter!!.storyBox!!

    /**
     * Every reply is evaluated as script on the WebView, so the last evaluated script is the
     * latest message.
     */
    private fun messages(): String? = shadowOf(fragment.webView!!).lastEvaluatedJavascript

    /** Waits for the page's next message and returns it. */
    private fun reply(): JSONObject {
        // Comparing with the message seen before lets a reply posted later be told apart from the
        // previous one.
        val before = messages()
        idleUntil { messages() != before }
        return lastReply()
    }

    /**
     * Cuts the JSON out of a script shaped window.postMessage(<json>, '*'). For example,
     * window.postMessage({"method":"X"}, '*') gives {"method":"X"}. It is used directly when a
     * command answers during the call itself.
     */
    private fun lastReply(): JSONObject =
        JSONObject(messages()!!.substringAfter("window.postMessage(").substringBeforeLast(", '*')"))

    /**
     * Grants at the application level, so permission checks made afterwards see these as held and
     * no request is shown.
     */
    private fun grant(vararg permissions: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    }

    /**
     * The cast holds for the permission dialogs these tests click.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun copiesTextToTheClipboard() {
        open()
        bridge.VKWebAppCopyText("""{"text":"hello"}""")

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text)
        // CopyText answers during the call, so lastReply is read without waiting.
        assertEquals("VKWebAppCopyText", lastReply().getString("method"))
        assertTrue(lastReply().getJSONObject("result").getBoolean("result"))
    }

    @Test
    fun givesTheEmailAtOnceWhenTheAppHoldsItsScope() {
        // The email scope is stored before open, so the loaded permissions already include EMAIL
        // and no dialog is shown.
        data.scopes[APP_ID to USER_ID] = mutableSetOf("email")
        open()
        // Permissions load after open, so the call waits until EMAIL is held; calling earlier
        // would take the dialog path.
        idleUntil { commands().hasPermission(PermissionType.Permission.EMAIL) }

        bridge.VKWebAppGetEmail("{}")

        val result = reply().getJSONObject("result")
        assertEquals("user@example.org", result.getString("email"))
        // The sign must match the server's own sign of app, user and email.
        assertEquals(data.sign(APP_ID, USER_ID, "user@example.org"), result.getString("sign"))
    }

    @Test
    fun asksForTheEmailWithoutTheScopeAndDenyAnswersUserDenied() {
        open()
        bridge.VKWebAppGetEmail("{}")
        idleUntil { ShadowDialog.getLatestDialog() != null }

        // The negative button is the deny choice, and the test expects error code 5 for it.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        assertEquals(5, reply().getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun givesThePhoneNumberAfterThePermissionDialogAllows() {
        open()
        bridge.VKWebAppGetPhoneNumber("{}")
        idleUntil { ShadowDialog.getLatestDialog() != null }

        // Allowing the dialog lets the command return the phone stored for USER_ID.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertEquals("+70000000042", reply().getJSONObject("result").getString("phone_number"))
    }

    @Test
    fun givesTheLastKnownLocationAndPaymentWithoutPermissionGetsUnavailable() {
        open()
        // The argument is passed as is, not as JSON. "from_vk_pay" yields a result with available
        // 0, while "from_vk" is answered with INVALID_PARAMS during the call.
        bridge.VKWebAppGetGeodata("from_vk_pay")
        assertEquals(0, reply().getJSONObject("result").getInt("available"))
        bridge.VKWebAppGetGeodata("from_vk")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, lastReply().getJSONObject("error").getInt("error_code"))

        // With coarse location granted and the network provider enabled and holding a last known
        // fix, the GEO command can answer from that fix.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 55.75
            longitude = 37.62
            time = 1000
        })
        // Called through the command directly, and its reply is read at once with lastReply.
        commands().getCommand(ServiceType.GEO)!!.handle("{}")

        val result = lastReply().getJSONObject("result")
        assertTrue(result.getBoolean("available"))
        assertEquals(55.75, result.getDouble("lat"), 0.0)
        assertEquals(37.62, result.getDouble("long"), 0.0)
    }

    @Test
    fun joinsALeavesAGroupAndAllowsItsMessagesAfterConfirmation() {
        open()
        // JOIN_GROUP is called directly with group 5; the allow and leave steps then go through
        // the bridge.
        commands().getCommand(ServiceType.JOIN_GROUP)!!.handle("""{"group_id":5}""")
        assertTrue(reply().getJSONObject("result").getBoolean("result"))
        assertTrue(5L in data.members[USER_ID]!!)

        // The allow call shows a confirm dialog, and the intent list is stored under user and
        // group only after its positive button.
        bridge.VKWebAppAllowMessagesFromGroup("""{"group_id":5,"key":"k","intents":["promo"]}""")
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("VKWebAppAllowMessagesFromGroup", reply().getString("method"))
        assertEquals(listOf("promo"), data.messagesAllowed[USER_ID]!![5L])

        bridge.VKWebAppLeaveGroup("""{"group_id":5}""")
        assertEquals("VKWebAppLeaveGroup", reply().getString("method"))
        assertFalse(5L in data.members[USER_ID]!!)

        // Group id 0 is answered during the call with error code 4, so lastReply is used.
        commands().getCommand(ServiceType.JOIN_GROUP)!!.handle("""{"group_id":0}""")
        assertEquals(4, lastReply().getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun storesAppValuesAndReadsTheirKeysAndValues() {
        open()
        commands().getCommand(ServiceType.STORAGE_SET)!!.handle("""{"app_id":$APP_ID,"key":"theme","value":"dark"}""")
        assertTrue(reply().getJSONObject("result").getBoolean("result"))

        commands().getCommand(ServiceType.STORAGE_GET_KEYS)!!.handle("""{"app_id":$APP_ID}""")
        assertEquals("theme", reply().getJSONObject("result").getJSONArray("keys").getString(0))

        // Keys come back in the asked order. A key never set, here "none", comes back with an
        // empty value rather than being left out.
        commands().getCommand(ServiceType.STORAGE_GET)!!.handle("""{"app_id":$APP_ID,"keys":["theme","none"]}""")
        val keys = reply().getJSONObject("result").getJSONArray("keys")
        assertEquals("dark", keys.getJSONObject(0).getString("value"))
        assertEquals("", keys.getJSONObject(1).getString("value"))
    }

    @Test
    fun keepsTheScreenOnForTheAskedTimeOnlyForAllowedApps() {
        open()
        bridge.VKWebAppKeepScreenOn("""{"time":1}""")
        // Reads the window flag fresh on each call; a nonzero value means the screen is kept on.
        val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
        // The flag is set during the call, before any wait.
        assertTrue(flags() != 0)
        assertTrue(lastReply().getJSONObject("result").getBoolean("result"))
        // The flag must drop by itself after the asked time of 1, and the wait ends as soon as it
        // does.
        idleUntil { flags() == 0 }
        assertEquals(0, flags())

        // Opening the other app replaces activity, fragment and bridge; the same call from
        // OTHER_APP_ID is refused with error code 6.
        open(OTHER_APP_ID)
        bridge.VKWebAppKeepScreenOn("""{"time":1}""")
        assertEquals(6, lastReply().getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun picksAContactBehindItsPermission() {
        // Registers FakeContacts under the contacts authority, so the handler's queries reach it
        // instead of the platform provider.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        grant(Manifest.permission.READ_CONTACTS)
        open()
        // execute starts the picker itself, without a bridge call.
        commands().getCommand(ServiceType.OPEN_CONTACTS)!!.execute()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(ContactsHandler.REQUEST_CODE, picker.requestCode)
        // Simulates picking contact 3 by returning its content URI; the handler then queries
        // FakeContacts for that contact and its phone.
        val picked = Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3"))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)

        val result = lastReply().getJSONObject("result")
        assertEquals("Ann", result.getString("first_name"))
        assertEquals("+7999", result.getString("phone"))
    }

    @Test
    fun scansAQrCodeWithTheCameraGranted() {
        // With the camera granted, no permission request comes first, so the next started activity
        // is the scanner.
        grant(Manifest.permission.CAMERA)
        open()
        bridge.VKWebAppOpenQr("{}")

        val scan = shadowOf(activity).nextStartedActivityForResult
        // The reader is built from the intent the bridge sent, so it gets the same setup it would
        // get on a device.
        val reader = Robolectric.buildActivity(CodeReaderActivity::class.java, scan.intent).setup()
        // Feeding a frame with an encoded URL makes the reader decode it, set its result and
        // finish.
        ScannerCamera.show(qrFrame("https://example.org/code"))
        assertTrue(reader.get().isFinishing)
        val shadowReader = shadowOf(reader.get())
        // The reader's own result code and intent are handed back to the browser activity as the
        // scan result.
        shadowOf(activity).receiveResult(scan.intent, shadowReader.resultCode, shadowReader.resultIntent)

        assertEquals("https://example.org/code", lastReply().getJSONObject("result").getString("qr_data"))
    }

    @Test
    fun downloadsAFileBehindTheStoragePermissionAndDenialAnswersUserDenied() {
        open()
        val call = """{"url":"https://example.org/a.txt","filename":"a.txt","request_id":"r1"}"""
        bridge.VKWebAppDownloadFile(call)
        // Without storage permission the download first adds a PermissionFragment to ask for it,
        // so the test waits for that fragment.
        idleUntil { PermissionFragment.find(activity) != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // The low 16 bits of the activity-level code are the code the fragment asked with. Every
        // entry is -1, PERMISSION_DENIED, which the command answers with error code 5.
        PermissionFragment.find(activity)!!.onRequestPermissionsResult(
            asked.requestCode and 0xffff, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 }
        )
        assertEquals(5, lastReply().getJSONObject("error").getInt("error_code"))

        // With the permissions granted up front, the second call skips the request and queues the
        // download.
        grant(*PermissionManager.getReadWriteStoragePermissions())
        bridge.VKWebAppDownloadFile(call)
        idleUntil { FileDownloader.pendingDownloads.isNotEmpty() }
        // Completes the queued download directly with the pair FileDownloaderTest shows the
        // downloader emitting on success, so the reply carries request_id r1 from the call.
        FileDownloader.onDownloadComplete(FileDownloader.pendingDownloads.keys.single(), true to 100)
        assertEquals("r1", lastReply().getJSONObject("result").getString("request_id"))
    }

    @Test
    fun sharesThroughTheShareScreenBySmsAndToInstagramAndCancelAnswersUserDenied() {
        open()
        // Without a target, share opens the share screen for a result.
        bridge.VKWebAppShare("{}")
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        var screen = shadowOf(activity).nextStartedActivityForResult
        val shareScreen = Robolectric.buildActivity(ShareScreenActivity::class.java, screen.intent).setup().get()
        (shareScreen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        shadowOf(activity).receiveResult(screen.intent, shadowOf(shareScreen).resultCode, shadowOf(shareScreen).resultIntent)
        assertEquals("copy_link", lastReply().getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("type"))

        bridge.VKWebAppShare("{}")
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        screen = shadowOf(activity).nextStartedActivityForResult
        // A canceled share screen is answered with error code 5.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null)
        assertEquals(5, lastReply().getJSONObject("error").getInt("error_code"))

        // The sms target answers without the share screen.
        bridge.VKWebAppShare("""{"target":"sms","link":"https://example.org"}""")
        assertEquals("sms", reply().getJSONObject("result").getString("type"))
        bridge.VKWebAppShare("""{"target":"instagram","title":"T","description":"D"}""")
        idleUntil { ShadowDialog.getLatestDialog() != null }
        // Clears earlier started activities so that nextStartedActivity below is the one the
        // dialog's positive button starts.
        shadowOf(activity).clearNextStartedActivities()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("instagram", reply().getJSONObject("result").getString("type"))
        // The started intent must name the target's app package.
        assertEquals("com.instagram.android", shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun subscriptionBoxSubscribesOnceThePaymentGoesThroughAndDenialOrAFailedOrderAnswersAnError() {
        // Item "gold" for APP_ID is what the create action asks for; the item "none" used below
        // has no entry.
        val orders = server.data.part(OrderData::class.java) { OrderData() }
        orders.items[APP_ID to "gold"] = OrderData.Item("Gold", 5, 30)
        // paidOrders is raised before open; with it at 1, the first confirmed subscription is
        // answered with subscription_id 1.
        orders.paidOrders += 1
        open()
        // Finds the sheet by the tag it is shown with in the fragment's child manager; the result
        // is null while none is shown.
        val sheet = { fragment.childFragmentManager.findFragmentByTag("VKWebAppShowSubscriptionBox") as SubscriptionConfirmSheet? }
        bridge.VKWebAppShowSubscriptionBox("""{"action":"create","item":"gold"}""")
        // The sheet's dialog exists only once the sheet is shown, so the test waits for it before
        // clicking.
        idleUntil { sheet()?.dialog != null }
        sheet()!!.onConfirmButtonClick(fragment.requireView())
        assertEquals(1, reply().getJSONObject("result").getInt("subscription_id"))

        bridge.VKWebAppShowSubscriptionBox("""{"action":"create","item":"gold"}""")
        idleUntil { sheet()?.dialog != null }
        // Dismissing without confirming is answered with error code 5.
        sheet()!!.dismiss()
        assertEquals(5, reply().getJSONObject("error").getInt("error_code"))

        // The order box for an item with no entry answers under its own method name with error
        // code 1; reply and lastReply read the same message.
        bridge.VKWebAppShowOrderBox("""{"type":"item","item":"none"}""")
        assertEquals("VKWebAppShowOrderBox", reply().getString("method"))
        assertEquals(1, lastReply().getJSONObject("error").getInt("error_code"))
    }

    private fun qrFrame(text: String): Bitmap {
        // Encodes the text as a 200 by 200 QR module matrix.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Pixel i maps to column i % width and row i / width; with width 200, i = 201 is column 1,
        // row 1. Set modules become opaque black and the others opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** The contacts of the device: contact 3 is Ann, +7999. */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true

        /**
         * Answers with a MatrixCursor over the caller's projection and adds rows by position. The
         * handler must therefore ask for two columns (id, then name) for the contact and one
         * column for the phone, or addRow throws. Phone queries match on the first selection arg
         * and other URIs on their last path segment; anything but contact 3 gets an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                if (args?.get(0) == "3") cursor.addRow(arrayOf("+7999"))
            } else if (uri.lastPathSegment == "3") {
                cursor.addRow(arrayOf("3", "Ann"))
            }
            return cursor
        }

        /**
         * Only query is served; the rest return null or zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /**
         * APP_ID is the app the tests expect keep-screen-on to allow, and OTHER_APP_ID the one
         * they expect it to refuse.
         */
        private const val APP_ID = 7573939L
        private const val OTHER_APP_ID = 8L
        private const val USER_ID = 42L
    }
}
