/*
 * Shows a success alert after a phone number is verified or unlinked. The MetaInfo that
 * createArguments stores under meta_info picks three things: the analytics screen in getAuthType,
 * the presenter and its outcome in createPresenter, and the AlertStyle in onCreateView. That style
 * supplies the image, its tint, the texts and the button background. Tapping the button calls the
 * presenter's confirm. A DelayedDialog for progress is made on the first loading change and is run
 * and cleared when the view is destroyed.
 */
package app.verification.alert

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.bundle.BundleBuilder
import app.dialog.DelayedDialog
import app.dialog.ProgressDialogWrapper
import app.extensions.setThrottledClick
import app.image.ImageBinder
import app.meta.MetaInfo
import app.res.AttrRes
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutIds
import app.res.StringRes
import analytics.Screen
import auth.ui.AuthDialogDelegate
import auth.ui.AuthView
import auth.ui.BaseFragment

class PhoneAlertFragment : BaseFragment<AlertPresenter>(), AuthView {

    /**
     * Bundle of resource ids for one alert variant. Each subclass keeps one shared instance, which
     * is written to a parcel as a single int and read back as that same instance.
     */
    abstract class AlertStyle(val imageRes: Int,
                              val imageTint: Int,
                              val titleRes: Int,
                              val subtitleRes: Int,
                              val buttonTextRes: Int,
                              val buttonBackgroundRes: Int) : Parcelable {

        class ValidateStyle : AlertStyle(DrawableRes.validate_image,
                                         AttrRes.validate_image_tint,
                                         StringRes.validate_title,
                                         StringRes.validate_subtitle,
                                         StringRes.validate_button,
                                         DrawableRes.validate_button_background) {
            companion object {
                /**
                 * The shared instance that onCreateView uses and that createFromParcel returns, so
                 * unparcelling gives back this same object.
                 */
                @JvmField
                val instance: ValidateStyle = ValidateStyle()

                @JvmField
                val CREATOR: Parcelable.Creator<ValidateStyle> = ValidateStyleCreator()
            }

            override fun describeContents(): Int = 0

            /**
             * Writes one int and nothing else, because every field is fixed by the constructor.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            class ValidateStyleCreator : Parcelable.Creator<ValidateStyle> {
                override fun createFromParcel(parcel: Parcel): ValidateStyle {
                    // Reads and discards the int that writeToParcel wrote, so that later reads
                    // from the same parcel start at the right place.
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<ValidateStyle?> = arrayOfNulls(size)
            }
        }

        /**
         * Follows the same pattern as ValidateStyle, using the unlink resources.
         */
        class UnlinkStyle : AlertStyle(DrawableRes.unlink_image,
                                       AttrRes.unlink_image_tint,
                                       StringRes.unlink_title,
                                       StringRes.unlink_subtitle,
                                       StringRes.unlink_button,
                                       DrawableRes.unlink_button_background) {
            companion object {
                @JvmField
                val instance: UnlinkStyle = UnlinkStyle()

                @JvmField
                val CREATOR: Parcelable.Creator<UnlinkStyle> = UnlinkStyleCreator()
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            class UnlinkStyleCreator : Parcelable.Creator<UnlinkStyle> {
                override fun createFromParcel(parcel: Parcel): UnlinkStyle {
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<UnlinkStyle?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Made lazily by onLoadingChanged and set back to null in onDestroyView. Null means no dialog
     * has been made for the current view.
     */
    var loadingDialog: DelayedDialog? = null

    override fun getAuthType(): Screen {
        // The !! throws when arguments or meta_info is missing, so this fragment needs the bundle
        // built by createArguments.
        return when (arguments?.getParcelable<MetaInfo>("meta_info")!!) {
            is MetaInfo.PhoneVerified -> Screen.ALERT_PHONE_SUCCESS_VERIFICATION
            else                      -> Screen.ALERT_SUCCESS_UNLINK_PHONE_NUMBER
        }
    }

    override fun onLoadingChanged(loading: Boolean) {
        // The first call makes the delayed progress dialog over the activity
        loadingDialog?.let { if (loading) it.showDelayed() else it.dismiss() } ?: run {
            loadingDialog = DelayedDialog(
                ProgressDialogWrapper(requireActivity()),
                AuthDialogDelegate.PROGRESS_SHOW_DELAY_MS,
                AuthDialogDelegate.PROGRESS_HIDE_DELAY_MS
            )
            // Once the dialog exists, this call takes the let branch, so the first call also shows
            // or dismisses the dialog.
            onLoadingChanged(loading)
        }
    }

    /**
     * Reads the same meta_info argument and gives it to AlertPresenter, whose init reports success
     * to ValidationFlow as soon as the presenter is built.
     */
    override fun createPresenter(savedInstanceState: Bundle?): AlertPresenter {
        val arguments = this.arguments
        val meta = arguments?.getParcelable<MetaInfo>("meta_info")!!
        return AlertPresenter(meta)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches this fragment as the presenter's view once the view hierarchy from onCreateView
        // exists.
        getPresenter().attachView(this)
    }

    /**
     * Left empty. Within this class, only onLoadingChanged drives the progress dialog.
     */
    override fun setProgressVisible(busy: Boolean) { /* no-op */ }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val arguments = this.arguments
        val meta      = arguments?.getParcelable<MetaInfo>("meta_info")!!
        // Only these two MetaInfo kinds have a style; any other kind fails here, although getAuthType()
        // and AlertPresenter treat it as unlink.
        val style = when (meta) {
            is MetaInfo.PhoneVerified -> AlertStyle.ValidateStyle.instance
            is MetaInfo.UnlinkedPhone -> AlertStyle.UnlinkStyle.instance
            else                      -> throw NoWhenBranchMatchedException()
        }

        // Inflates with attachToRoot set to false and returns the unattached view, as onCreateView
        // expects.
        val view = LayoutInflater.from(requireContext()).inflate(LayoutIds.fragment_phone_alert, container, false)

        val image = view.findViewById<ImageView>(IdRes.alert_image)
        // The tint is passed as an attribute id from AttrRes, not as a color value.
        ImageBinder.bindTintedImage(image, style.imageRes, style.imageTint)

        val title = view.findViewById<TextView>(IdRes.alert_title)
        title.text = getString(style.titleRes)

        val subtitle = view.findViewById<TextView>(IdRes.alert_subtitle)
        subtitle.text = getString(style.subtitleRes)

        val button = view.findViewById<TextView>(IdRes.alert_button)
        button.text = getString(style.buttonTextRes)
        button.setBackgroundResource(style.buttonBackgroundRes)
        // Each accepted click calls confirm, which resets the flow's screens and then runs the
        // event's onConfirmed.
        button.setThrottledClick { getPresenter().confirm() }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is cleared after runNow, so a later onLoadingChanged call makes a new one.
        loadingDialog?.runNow()
        loadingDialog = null
    }

    companion object {
        /**
         * Stores event under meta_info, the key that getAuthType(), createPresenter and onCreateView
         * read back.
         */
        fun createArguments(event: MetaInfo): Bundle = BundleBuilder.of("meta_info" to event)
    }
}
