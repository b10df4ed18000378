package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A screen of the auth flow as the router opens it.
 */
sealed class FlowScreen {

    /**
     * fragment is shown with args under tag. A DialogFragment is shown as a sheet over the flow;
     * any other fragment replaces the flow's content, clearing the back stack first when
     * clearBackStack is set.
     */
    class Screen(
        val fragment: Fragment,
        val tag: String,
        val args: Bundle?,
        val clearBackStack: Boolean = true
    ) : FlowScreen() {
        var addToBackStack: Boolean = false
            private set

        fun setAddToBackStack(addToBackStack: Boolean): Screen {
            this.addToBackStack = addToBackStack
            return this
        }
    }
}
