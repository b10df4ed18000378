/*
 * Keeps one action handler per ServiceType for a web app and answers permission checks for those
 * handlers. Factory.createCommands builds the handler map, and Factory.create attaches each
 * handler to the bridge and this instance before storing the map. Activity results, permission
 * results and the analytics listener are passed on to every handler. The app's granted scopes are
 * loaded once through getPermissionsForApp, cached in permissionSubject and copied into
 * grantedPermissions, which hasPermission reads synchronously.
 */
package app.commands

import app.logging.AppLogger
import app.browser.bridge.WebBridge
import app.bridge2.ActionHandler
import app.bridge2.ClipboardCopyHandler
import handlers.CodeReaderHandler
import handlers.ContactsHandler
import app.bridge2.EmailAccessHandler
import app.bridge2.GeolocationHandler
import app.bridge2.GroupJoin
import handlers.GroupLeave
import app.bridge2.GroupMessagesHandler
import app.bridge2.PhoneRequest
import app.bridge2.ScreenWake
import app.bridge2.StorageGet
import handlers.StorageGetKeys
import handlers.StorageSet
import handlers.WidgetPreviewHandler
import handlers.FollowersModeCommand
import handlers.VmojiCaptureCommand
import android.content.Intent
import androidx.fragment.app.Fragment
import app.api.webapps.GetScopesRequest
import core.BrowserCore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import model.AppPermissions
import permissions.KnownAppId
import superapp.ui.PermissionType
import tracking.AnalyticsTracker

@Suppress("UNCHECKED_CAST")
class AppCommandHandler(val chatId: Long) : PermissionType {

    /**
     * Holds the permission-load subscription; onDestroy disposes it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Copy of the latest granted scope keys. It stays empty until a load emits, so hasPermission
     * returns false before then.
     */
    private val grantedPermissions = mutableListOf<String>()
    /**
     * A non-null value here marks permissions as loaded and stops later loads from fetching again.
     */
    private val permissionSubject = BehaviorSubject.create<AppPermissions>()
    /**
     * Set only by Factory.create, after every handler is attached; reading it earlier throws.
     */
    lateinit var commands: Map<ServiceType, ActionHandler>

    companion object Factory {

        fun create(
            browser: WebBridge,
            commands: Map<ServiceType, ActionHandler>
        ): AppCommandHandler {

            // Throws if the bridge has no current app; the app id becomes this handler's chatId.
            val communityId = browser.currentApp!!.appId

            val commandHandler = AppCommandHandler(communityId)

            // Each handler is attached to the same bridge and handler instance.
            commands.forEach { (_, command) ->
                command.attach(browser, commandHandler)
            }

            commandHandler.commands = commands
            return commandHandler
        }

        fun createCommands(
            chatId: Long,
            fragment: Fragment,
            appName: String
        ): Map<ServiceType, ActionHandler> {

            // OPEN_QR and OPEN_CODE_READER use the same handler class and differ only in the
            // boolean flag (true for QR).
            return hashMapOf<ServiceType, ActionHandler>().apply {
                put(ServiceType.GEO, GeolocationHandler(fragment, chatId, appName))
                put(ServiceType.PHONE, PhoneRequest(fragment))
                put(ServiceType.EMAIL, EmailAccessHandler(fragment))
                put(ServiceType.COPY_TEXT, ClipboardCopyHandler())
                put(ServiceType.ALLOW_MESSAGES_FROM_GROUP, GroupMessagesHandler(chatId))
                put(ServiceType.JOIN_GROUP, GroupJoin(fragment))
                put(ServiceType.OPEN_QR, CodeReaderHandler(fragment, true, chatId))
                put(ServiceType.OPEN_CODE_READER, CodeReaderHandler(fragment, false, chatId))
                put(ServiceType.OPEN_CONTACTS, ContactsHandler(fragment))
                put(ServiceType.STORAGE_GET_KEYS, StorageGetKeys())
                put(ServiceType.STORAGE_GET, StorageGet())
                put(ServiceType.STORAGE_SET, StorageSet())
                put(ServiceType.COMMUNITY_WIDGET_PREVIEW_BOX, WidgetPreviewHandler())
                put(ServiceType.LEAVE_GROUP, GroupLeave())
                put(ServiceType.KEEP_SCREEN_ON, ScreenWake(fragment))
                put(ServiceType.UPDATE_FOLLOWERS_MODE, FollowersModeCommand(fragment))
                put(ServiceType.OPEN_VMOJI_CAPTURE, VmojiCaptureCommand(fragment))
            }
        }

        // Account and blocked app ids get empty permissions with no request. Any other id runs
        // GetScopesRequest on the io scheduler. Both paths emit on the main thread.
        fun getPermissionsForApp(appId: Long): Observable<AppPermissions> {
            return when (appId) {
                KnownAppId.APP_ID_ACCOUNT.id,
                KnownAppId.APP_ID_BLOCKED.id -> Observable.just(
                    AppPermissions(
                        emptyList(),
                        emptyList(),
                        null,
                        null
                    )
                )

                else -> Observable.fromCallable {
                    // Throws if BrowserCore.api is unset; the result is cast unchecked to a list
                    // of scope keys.
                    AppPermissions(BrowserCore.api!!.execute(GetScopesRequest(appId)) as List<String>, emptyList(), null, null)
                }.subscribeOn(Schedulers.io())
            }.observeOn(AndroidSchedulers.mainThread())
        }

        private fun checkPermission(handler: AppCommandHandler, permission: PermissionType.Permission) =
            handler.hasPermission(permission)

        fun isSupported(): Boolean {
            return false
        }
    }

    init {
        // isSupported returns false, so any positive chatId starts the permission load at
        // construction. A zero or negative id skips it and leaves grantedPermissions empty.
        if (chatId > 0L && !isSupported()) {
            subscribeToPermissions()
        }
    }

    /**
     * With isSupported false, the result is a single check of grantedPermissions taken at
     * subscription time. It does not update when permissions load later.
     */
    override fun observePermission(permission: PermissionType.Permission): Observable<Boolean> {
        val resultObservable = if (isSupported()) {
            subscribeToPermissions()
            permissionSubject.map { it.granted.contains(permission.key) }
        } else {
            Observable.fromCallable { checkPermission(this, permission) }
        }


        return resultObservable.subscribeOn(BrowserCore.mainScheduler).observeOn(BrowserCore.mainScheduler)
    }

    private fun loadAppPermissions(): Observable<AppPermissions> {
        // A cached value is replayed on the main thread. Otherwise permissions are fetched and
        // each emission updates the subject and replaces grantedPermissions.
        return (permissionSubject.value
            ?.let {
                Observable.just(it).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            }
            ?: Factory.getPermissionsForApp(chatId)
                .doOnNext {
                    permissionSubject.onNext(it)
                    // Clearing before addAll makes the list match the newest result instead of
                    // growing across loads.
                    grantedPermissions.clear()
                    grantedPermissions.addAll(it.granted)
                }.doOnError {
                    // Pushing the error terminates the subject, so streams mapped from it receive
                    // the failure.
                    permissionSubject.onError(it)
                })
    }

    /**
     * Returns null for a ServiceType with no registered handler.
     */
    fun getCommand(cmd: ServiceType) = commands[cmd]

    fun hasPermission(permission: PermissionType.Permission): Boolean {
        return grantedPermissions.contains(permission.key)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every handler receives every result and must match its own requestCode.
        commands.forEach { it.value.onActivityResult(requestCode, resultCode, data) }
    }

    fun onDestroy() {
        disposables.dispose()
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        commands.forEach {
            it.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun subscribeToPermissions() {
        // Returns early once a value is cached, so repeated calls do not start new fetches.
        if (permissionSubject.value != null) return
        disposables.add(
            loadAppPermissions().subscribe(
                { },
                { AppLogger.logError(it) }
            )
        )
    }

    /**
     * The same tracker instance becomes the listener of every handler.
     */
    fun attachAnalytics(analytics: AnalyticsTracker) {
        commands.forEach { (_, actionHandler) ->
            actionHandler.setListener(analytics)
        }
    }

}
