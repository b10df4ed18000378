/*
 * Records, per auth step, the clock times of its first and latest interaction, and sends an
 * analytics event only on the first. track fills the shared map that getFirstTime and getLastTime
 * read back as strings, giving "0" for an untracked step; clear makes every step new again.
 */
package app.interaction

import analytics.Analytics
import providers.Providers.ClockProvider
import java.io.Serializable

object InteractionTracker : ElementTracker {

    private val timeMap: HashMap<AuthStepType, InteractionTime> = HashMap()
    private val clock = ClockProvider.provide()

    data class InteractionTime(val firstTime: Long = 0L, val lastTime: Long = 0L) : Serializable

    override fun track(trackingElement: AuthStepType, analyticsEvent: Analytics.AnalyticsEvent?) {
        val interactionTime = timeMap[trackingElement]
        val isNew = interactionTime == null
        val currentTimeTemp = clock.now()
        // A repeat keeps firstTime and moves only lastTime, while a new step starts with both
        // times equal.
        timeMap[trackingElement] = interactionTime?.run { copy(lastTime = currentTimeTemp) } ?: InteractionTime(currentTimeTemp, currentTimeTemp)
        // Only the first interaction with an element is reported
        if (isNew) {
            analyticsEvent?.let {
                AuthFlowController.sendEvent(it)
            }
        }
    }

    fun getFirstTime(element: AuthStepType) =
        (timeMap[element] ?: InteractionTime()).firstTime.toString()

    fun getLastTime(element: AuthStepType) =
        (timeMap[element] ?: InteractionTime()).lastTime.toString()

    fun clear() {
        timeMap.clear()
    }
}
