package app.interaction

import analytics.Analytics

/**
 * Records interactions with the fields of an auth screen.
 */
interface ElementTracker {
    fun track(trackingElement: AuthStepType, analyticsEvent: Analytics.AnalyticsEvent?)
}
