/*
 * Keeps the device screen on for a page for a bounded number of seconds. handle accepts the
 * request only for apps whose id is in allowedGroupIds and whose time lies in 0..1800.
 * keepScreenOn then sets the window flag, answers the page at once and starts a timer that clears
 * the flag when it ends or fails. The web listener keeps the timer's disposable.
 */
package app.bridge2

import androidx.fragment.app.Fragment
import app.logging.AppLogger
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import jsbridge.ActionKind
import utils.DensityUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.min

@Suppress("ObjectLiteralToLambda")
class ScreenWake(val fragment: Fragment) : ActionHandler() {
    override fun handle(s: String?) {
        if (s == null) return

        try {
            val json = JSONObject(s)
            val time = json.getInt("time")
            val appId = this.bridge?.presenter?.appId

            // A null app id is not in the list, so it also gets ACCESS_DENIED.
            if (!allowedGroupIds.contains(appId)) {
                val bridge = this.bridge ?: return
                bridge.sendError(ActionKind.KEEP_SCREEN_ON, ErrorCode.ACCESS_DENIED)
            } else if (time >= 0 && time < 1801) {
                keepScreenOn(time)
            } else {
                val bridge = this.bridge ?: return
                bridge.sendError(ActionKind.KEEP_SCREEN_ON, ErrorCode.INVALID_PARAMS)
            }
        } catch (e: Exception) {
            // Malformed JSON or a missing or non-integer time ends up here, and the error is both
            // reported and logged.
            this.bridge?.sendError(ActionKind.KEEP_SCREEN_ON, ErrorCode.INVALID_PARAMS)
            AppLogger.logError(e)
        }
    }

    @Throws(JSONException::class)
    fun keepScreenOn(time: Int) {
        fragment.activity?.let { DensityUtils.setKeepScreenOn(it, true) }
        // The page gets its result as soon as the flag is set, not when the timer ends; with time
        // 0 the flag is cleared almost at once.
        this.bridge?.sendResult(ActionKind.KEEP_SCREEN_ON, JSONObject().put("result", true))
        // The cap of 1800 s holds for direct callers of keepScreenOn that skip handle's range
        // check.
        // The flag is cleared on the main thread, as window changes must be.
        val disposable = Completable.timer(min(time, 1800).toLong(), TimeUnit.SECONDS, Schedulers.io())
            .observeOn(BrowserCore.mainScheduler)
            .doOnComplete(object : Action {
                private fun onWakeTimerExpired(screenWake: ScreenWake) {
                    screenWake.fragment.activity?.let { DensityUtils.setKeepScreenOn(it, false) }
                }

                override fun run() {
                    onWakeTimerExpired(this@ScreenWake)
                }
            })
            .subscribe({
                this.fragment.activity?.let { DensityUtils.setKeepScreenOn(it, false) }
            }, { error ->
                this.fragment.activity?.let { DensityUtils.setKeepScreenOn(it, false) }
                // On a timer error the flag is cleared first, so the screen does not stay on after
                // a failure.
                this.bridge?.reportError(ActionKind.KEEP_SCREEN_ON, error)
                AppLogger.logError(error)
            })
        webListener?.add(disposable)
    }

    companion object {
        private val allowedGroupIds = listOf(
            7573939L, 7475344L, 7405838L, 7388073L, 7942588L, 7914181L
        )
    }
}
