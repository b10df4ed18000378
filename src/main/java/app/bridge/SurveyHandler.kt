package app.bridge

import app.browser.bridge.WebBridge
import app.bridge.checks.Checks
import app.bridge.common.ActionKind
import app.bridge.common.BridgeCallGuard
import org.json.JSONObject
import webapps.bridge.AppBridgeView

/**
 * presenter is a var and decides every branch below, so changing it after construction changes
 * what these calls do.
 */
class SurveyHandler(val bridge: WebBridge,
                    var presenter: AppBridgeView.AppPresenter?
) {
    fun checkSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.CHECK_SURVEY, data)) return

        openSurvey(ActionKind.CHECK_SURVEY, data, true)
    }

    fun declineSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SURVEY_DECLINE, data)) return

        // Without a presenter the decline completes immediately.
        if (presenter != null) Checks.unsupported()
        else bridge.complete(ActionKind.SURVEY_DECLINE)
    }

    fun showSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_SURVEY, data)) return

        openSurvey(ActionKind.SHOW_SURVEY, data, false)
    }

    /**
     * Without a presenter the method completes without reading data.
     */
    private fun openSurvey(method: ActionKind, data: String?, checkMode: Boolean) {
        if (presenter == null) {
            bridge.complete(method)
            return
        }

        // data may be null, and test_mode then defaults to false. Malformed JSON throws out of
        // this method because nothing here catches it.
        val json = if (data != null) JSONObject(data) else null
        val testMode = json?.optBoolean("test_mode", false) ?: false
        Checks.unsupported()
    }
}
