/*
 * Tests the password-strength bar view. Text and colour apply at once, while setProgress records
 * its target immediately and animates the bar towards it on the main looper.
 */
package com.vk.auth.enterpassword

import android.graphics.Color
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class VkEnterPasswordProgressBarViewTest {

    @Test
    fun showsTheStrengthWithItsTextAndColourAnimated() {
        val view = VkEnterPasswordProgressBarView(RuntimeEnvironment.getApplication())
        val bar = view.findViewById<ProgressBar>(R.id.progress)
        val text = view.findViewById<TextView>(R.id.text)

        view.setText("Strong password")
        view.setTextColor(Color.GREEN)
        view.setProgress(80)
        // currentProgress reports the requested value before the animation has run.
        assertEquals(80, view.currentProgress)
        // The bar moves there over the animation, not at once.
        assertEquals(0, bar.progress)
        // 300 ms of looper time lets the animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals("Strong password", text.text.toString())
        assertEquals(Color.GREEN, text.currentTextColor)
        assertEquals(80, bar.progress)

        // The next change starts from the last requested value.
        view.setProgress(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The bar goes from 80 down to 20.
        assertEquals(20, bar.progress)
    }
}
