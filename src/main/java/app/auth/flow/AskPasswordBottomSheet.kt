/*
 * Shows a password prompt as a bottom sheet. The caller builds the fragment's arguments with
 * createArguments, and onViewCreated reads the same AskPasswordData back, hands it to the password
 * view and gives that view focus. The toolbar gets its picture from ToolbarPictureFactory. A show
 * listener on the dialog expands the sheet fully when it appears.
 */
package app.auth.flow

import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes
import app.attrs.IdResources
import app.attrs.LayoutIds
import app.ui.base.BaseBottomSheetFragment
import app.vk.auth.ToolbarPictureFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vk.auth.ui.VkAuthToolbar
import com.vk.auth.ui.password.askpassword.VkAskPasswordView
import com.vk.auth.ui.password.askpassword.AskPasswordData

internal open class AskPasswordBottomSheet : BaseBottomSheetFragment() {

    @StyleRes
    private var themeResId = ru.ixtalin.app.R.style.ask_password_theme

    private lateinit var askPasswordData: AskPasswordData

    override fun getLayoutResource(): Int = LayoutIds.ask_password

    override fun getThemeResource(): Int = themeResId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be created with arguments holding this key, as createArguments builds
        // them; otherwise the non-null assertion throws NullPointerException.
        askPasswordData = arguments?.getParcelable<AskPasswordData>(
            "extra_extend_token_password_data"
        )!!

        val toolbar = view.findViewById<VkAuthToolbar>(IdResources.toolbar)

        toolbar.setPicture(ToolbarPictureFactory.createToolbarPicture(requireContext()))

        val passwordView = view.findViewById<VkAskPasswordView>(IdResources.vk_ask_pass_view)
        passwordView.setAskPasswordData(askPasswordData)
        passwordView.requestFocus()

        setupShowListener()
    }

    // Expands the bottom sheet once the dialog is shown
    private fun setupShowListener() {
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog

            val bottomSheet = bottomSheetDialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )

            // The sheet is expanded only when the Material sheet container is found; otherwise it
            // keeps its default state.
            if (bottomSheet != null) {
                val behavior = bottomSheetDialog.behavior
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    companion object {
        /**
         * The key must match the one read in onViewCreated. Bundle(1) sizes the bundle for this
         * single entry.
         */
        fun createArguments(extendTokenData: AskPasswordData): Bundle = Bundle(1).apply {
            putParcelable("extra_extend_token_password_data", extendTokenData)
        }
    }
}
