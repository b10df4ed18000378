package app.commands

import util.Checks
import logging.ErrorLogger
import web.ActionDispatcher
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
import android.content.Intent
import core.BrowserCore
import model.AppPermissions
import permissions.KnownAppId
import superapp.ui.PermissionType
import analytics.AnalyticsTracker

class AppCommandHandler(val chatId: Long) : PermissionType {

    private val disposables = ed.b_2()
    private val grantedPermissions = mutableListOf<String>()
    private val permissionSubject = zd.a_2.g0<AppPermissions>()
    lateinit var commands: Map<ServiceType, ActionHandler>

    companion object Factory {

        fun create2(
            browser: ActionDispatcher,
            commands: Map<ServiceType, ActionHandler>
        ): AppCommandHandler {

            val webBridge = browser.state.container.webBridge
            // This throws if the bridge has no current app. The app id becomes the handler's
            // chatId.
            val communityId = webBridge.currentApp!!.appId

            val commandHandler = AppCommandHandler(communityId)

            // Handlers are attached before commands is set. Since commands is lateinit, any use of
            // it through commandHandler during attach would throw.
            commands.forEach { (_, command) ->
                command.attach(webBridge, commandHandler)
            }

            commandHandler.commands = commands
            return commandHandler
        }

        fun createCommands(
            chatId: Long,
            fragment: q0.n_2,
            appName: String
        ): Map<ServiceType, ActionHandler> {

            // There is one handler per service type. OPEN_QR and OPEN_CODE_READER get separate
            // CodeReaderHandler instances that differ only in the boolean flag. HashMap iteration
            // order is unspecified, so broadcasts reach handlers in no fixed order.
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
            }
        }

        fun getPermissionsForApp(appId: Long): dd.m_2<AppPermissions> {
            return when (appId) {
                // These two apps resolve at once to empty permission lists.
                KnownAppId.APP_ID_ACCOUNT.id,
                KnownAppId.APP_ID_BLOCKED.id -> dd.m_2.R(
                    AppPermissions(
                        emptyList(),
                        emptyList(),
                        null,
                        null
                    )
                )

                else ->
                    Checks.fail()
            }.U(cd.b_2.e())
        }

        private fun checkPermission(handler: AppCommandHandler, permission: PermissionType.Permission) =
            handler.hasPermission(permission)

        fun isSupported(): Boolean {
            Checks.verify()
            return false
        }
    }

    init {
        // Permissions are loaded eagerly only for positive ids.
        if (chatId > 0L && !isSupported()) {
            subscribeToPermissions()
        }
    }

    override fun observePermission(permission: PermissionType.Permission): dd.m_2<Boolean> {
        val resultObservable = if (isSupported()) {
            subscribeToPermissions()
            permissionSubject.S { it.granted.contains(permission.key) }
        } else {
            // This reads grantedPermissions, which stays empty until a permission load succeeds,
            // so early checks report false.
            dd.m_2.N { checkPermission(this, permission) }
        }


        return resultObservable.c0(BrowserCore.mainScheduler).U(BrowserCore.mainScheduler)
    }

    private fun loadAppPermissions(): dd.m_2<AppPermissions> {
        // A stored value is reused without refetching. Otherwise a successful load is stored and
        // replaces grantedPermissions wholesale, so revoked keys do not linger. Load errors are
        // forwarded to permissionSubject.
        return (permissionSubject.i0()
            ?.let {
                dd.m_2.R(it).c0(cd.b_2.e()).U(cd.b_2.e())
            }
            ?: Factory.getPermissionsForApp(chatId)
                .u {
                    permissionSubject.e(it)
                    grantedPermissions.clear()
                    grantedPermissions.addAll(it.granted)
                }.s {
                    permissionSubject.onError(it)
                })
    }

    fun getCommand(cmd: ServiceType) = commands[cmd]

    fun hasPermission(permission: PermissionType.Permission): Boolean {
        return grantedPermissions.contains(permission.key)
    }

    /**
     * Every handler sees every result and must ignore request codes it did not issue.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        commands.forEach { it.value.onActivityResult(requestCode, resultCode, data) }
    }

    fun onDestroy() {
        disposables.f()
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
        // Once permissions are stored, no further load is started. Load failures here are only
        // logged.
        if (permissionSubject.i0() != null) return
        disposables.b(
            loadAppPermissions().Z(
                { },
                { ErrorLogger.e(it) }
            )
        )
    }

    fun attachAnalytics(analytics: AnalyticsTracker) {
        commands.forEach { (_, actionHandler) ->
            actionHandler.setListener(analytics)
        }
    }

}
