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
import app.checks.Checks
import app.dialog.DelayedDialog
import app.extensions.setThrottledClick
import app.image.ImageBinder
import app.meta.MetaInfo
import app.res.AttrRes
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutIds
import app.res.StringRes
import app.screen.Screen
import auth.ui.AuthView
import auth.ui.BaseFragment

class PhoneAlertFragment : BaseFragment<AlertPresenter>(), AuthView {

    /**
     * Resource ids for one alert variant. Each subclass is stateless, so it parcels to a single
     * marker int and unparcels to its shared instance.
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
                @JvmField
                val instance: ValidateStyle = ValidateStyle()

                @JvmField
                val CREATOR: Parcelable.Creator<ValidateStyle> = ValidateStyleCreator()
            }

            override fun describeContents(): Int = 0

            /**
             * Writes one int only so createFromParcel has something to consume; its value is never
             * checked.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            class ValidateStyleCreator : Parcelable.Creator<ValidateStyle> {
                override fun createFromParcel(parcel: Parcel): ValidateStyle {
                    // Consumes the marker written by writeToParcel so later reads from the same
                    // parcel stay aligned, then returns the shared instance instead of a new
                    // object.
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<ValidateStyle?> = arrayOfNulls(size)
            }
        }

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
                    // Same marker scheme as ValidateStyle: consume one int, return the shared
                    // instance.
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<UnlinkStyle?> = arrayOfNulls(size)
            }
        }
    }

    var loadingDialog: DelayedDialog? = null

    override fun screen(): Screen {
        // Missing arguments or a missing meta_info entry throw here; any MetaInfo other than
        // PhoneVerified is reported as the unlink screen.
        return when (arguments?.getParcelable<MetaInfo>("meta_info")!!) {
            is MetaInfo.PhoneVerified -> Screen.ALERT_PHONE_SUCCESS_VERIFICATION
            else                      -> Screen.ALERT_SUCCESS_UNLINK_PHONE_NUMBER
        }
    }

    override fun showLoading(loading: Boolean) {
        // Without a dialog this path always ends in an exception
        loadingDialog?.let { if (loading) it.showDelayed() else it.dismiss() } ?: run {
            Checks.verify()
            requireActivity()
            throw NullPointerException()
        }
    }

    override fun createPresenter(savedInstanceState: Bundle?): AlertPresenter {
        val arguments = this.arguments
        // Arguments must come from createArguments, or this throws.
        val meta = arguments?.getParcelable<MetaInfo>("meta_info")!!
        return AlertPresenter(meta)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    override fun setBusy(busy: Boolean) { /* no-op */ }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val arguments = this.arguments
        val meta      = arguments?.getParcelable<MetaInfo>("meta_info")!!
        // Only these two MetaInfo kinds have a style; any other kind fails here, although screen()
        // and AlertPresenter treat it as unlink.
        val style = when (meta) {
            is MetaInfo.PhoneVerified -> AlertStyle.ValidateStyle.instance
            is MetaInfo.UnlinkedPhone -> AlertStyle.UnlinkStyle.instance
            else                      -> throw NoWhenBranchMatchedException()
        }

        val view = LayoutInflater.from(t4()).inflate(LayoutIds.fragment_phone_alert, container, false)

        val image = view.findViewById<ImageView>(IdRes.alert_image)
        ImageBinder.bindTintedImage(image, style.imageRes, style.imageTint)

        val title = view.findViewById<TextView>(IdRes.alert_title)
        title.text = J2(style.titleRes)

        val subtitle = view.findViewById<TextView>(IdRes.alert_subtitle)
        subtitle.text = J2(style.subtitleRes)

        val button = view.findViewById<TextView>(IdRes.alert_button)
        button.text = J2(style.buttonTextRes)
        button.setBackgroundResource(style.buttonBackgroundRes)
        button.setThrottledClick { presenter.confirm() }

        return view
    }

    override fun x3() {
        super.x3()
        // The dialog is cleared after runNow, so a later showLoading call takes the throwing path.
        loadingDialog?.runNow()
        loadingDialog = null
    }

    companion object {
        /**
         * Stores event under meta_info, the key that screen(), createPresenter and onCreateView
         * read back.
         */
        fun createArguments(event: MetaInfo): Bundle = BundleBuilder.of("meta_info" to event)
    }
}
