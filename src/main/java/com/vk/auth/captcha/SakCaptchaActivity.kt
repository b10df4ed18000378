package com.vk.auth.captcha

import core.Checks
import android.os.Bundle
import ui.BaseActivity

class SakCaptchaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Checks.checkCaptchaSetup()
        Checks.checkCaptchaState()
        throw NullPointerException()
    }

    /**
     * Zero animation ids drop the closing transition, so the screen closes without animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object
}
