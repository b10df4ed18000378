package widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Plain base view for the app's custom views.
 */
open class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle)
