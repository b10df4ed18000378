/*
 * Subclasses give a layout and a style resource; the sheet takes its theme from getThemeResource
 * and its content view from getLayoutResource.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that shows the layout getLayoutResource in the theme getThemeResource.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    abstract fun getLayoutResource(): Int

    abstract fun getThemeResource(): Int

    override fun getTheme(): Int = getThemeResource()

    /**
     * Inflates without attaching to the container; the dialog fragment adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResource(), container, false)
}
