/*
 * Holds the data holder, router and strategy of one sign-up run and records when the run was
 * created. The builder restores the data holder from a saved Bundle or starts a fresh one, and it
 * defaults the config to SignUpConfig.default. withRouter must be called before build, because
 * router is lateinit.
 */
package com.vk.auth.main

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.auth.core.SignUpDataHolder

open class SignUpFlow internal constructor(
    val dataHolder: SignUpDataHolder,
    val router: AuthRouter,
    val strategy: SignUpStrategy
) {
    /**
     * Uses the monotonic clock, which counts through deep sleep, so durations measured from this
     * value are not affected by changes to the wall clock.
     */
    val startTimeNanos: Long = SystemClock.elapsedRealtimeNanos()

    open class SignUpFlowBuilder(private val activity: FragmentActivity, bundle: Bundle?) {
        private val dataHolder: SignUpDataHolder
        lateinit var router: AuthRouter
        private var strategyInfo: SignUpConfig
        private var strategy: SignUpStrategy? = null

        init {
            // A null bundle or a missing key gives a new, empty holder.
            this.dataHolder = bundle?.getParcelable("___VkAuthLib_SignUpDataHolder___") ?: SignUpDataHolder()
            this.strategyInfo = SignUpConfig.default
        }

        open fun build(): SignUpFlow {
            return SignUpFlow(
                dataHolder = dataHolder,
                router = router,
                strategy = strategy ?: SignUpStrategy(
                    activity = activity,
                    dataHolder = dataHolder,
                    router = router,
                    strategyInfo = strategyInfo
                )
            )
        }

        fun withRouter(router: AuthRouter): SignUpFlowBuilder {
            this.router = router
            return this
        }

        fun withStrategyInfo(strategyInfo: SignUpConfig): SignUpFlowBuilder {
            this.strategyInfo = strategyInfo
            return this
        }
    }
}
