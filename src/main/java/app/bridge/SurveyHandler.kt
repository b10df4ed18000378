/*
 * Answers survey calls from the web side by asking SurveyService about the presenter's app. The
 * check and show calls share openSurvey and differ only in whether they query the survey or
 * display it; decline notifies the service. Every call passes BridgeCallGuard first, and without a
 * presenter each one still answers with success.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.bridge.common.BridgeCallGuard
import jsbridge.ActionKind
import org.json.JSONObject
import survey.SurveyService
import webapps.bridge.AppBridgeView

class SurveyHandler(val bridge: WebBridge,
                    var presenter: AppBridgeView.AppPresenter?
) {
    fun checkSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.CHECK_SURVEY, data)) return

        openSurvey(ActionKind.CHECK_SURVEY, data, true)
    }

    fun declineSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SURVEY_DECLINE, data)) return

        // The survey service hears of the decline only when there is a presenter; the call
        // completes either way.
        presenter?.let { SurveyService.decline(it.appId) }
        bridge.sendResult(ActionKind.SURVEY_DECLINE, BridgeCallGuard.BridgeResult.success())
    }

    fun showSurvey(data: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_SURVEY, data)) return

        openSurvey(ActionKind.SHOW_SURVEY, data, false)
    }

    private fun openSurvey(method: ActionKind, data: String?, checkMode: Boolean) {
        // Copying the mutable presenter property into a local lets the null check below smart-cast
        // and stay valid for the rest of the method.
        val presenter = presenter
        if (presenter == null) {
            bridge.sendResult(method, BridgeCallGuard.BridgeResult.success())
            return
        }

        // A JSONException from malformed data is not caught here and leaves the method; null data
        // means testMode is false.
        val json = if (data != null) JSONObject(data) else null
        val testMode = json?.optBoolean("test_mode", false) ?: false
        // Check mode asks whether a survey is there; otherwise the survey is shown.
        val result = if (checkMode) SurveyService.hasSurvey(presenter.appId, testMode)
        else SurveyService.show(presenter.appId, testMode)
        bridge.sendResult(method, JSONObject().put("result", result))
    }
}
