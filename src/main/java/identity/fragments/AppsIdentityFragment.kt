/*
 * Builds the screen from an IdentityContext in its arguments and the identity preferences. Each
 * requested type gets a row showing the value the context finds for it in those preferences. The
 * send button asks the context for its JSON from the same preferences and finishes the activity
 * with that JSON. AppsIdentityFragmentBuilder makes the arguments this screen reads.
 */
package identity.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import identity.IdentityContext
import identity.IdentityPreferencesReader
import res.R

/**
 * What a web app asks of the card: one row per requested type with the value it would get; the
 * send button closes with RESULT_OK and the identity JSON under [KEY_IDENTITY].
 */
class AppsIdentityFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The builder must have been given setIdentityContext. Otherwise the stored parcelable is
        // null and the !! throws here.
        val identityContext = requireArguments().getParcelable<IdentityContext>(IdentityFragment.KEY_CONTEXT)!!
        val preferences = IdentityPreferencesReader.preferences(inflater.context)
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        for (type in identityContext.requestTypes) {
            val value = identityContext.findValue(preferences, type)
            list.addView(TextView(inflater.context).apply {
                // A type with no value shows as, for example, "phone: " with nothing after the
                // colon.
                text = "$type: ${value?.email.orEmpty()}"
                // setPadding takes pixels.
                setPadding(32, 24, 32, 24)
            })
        }
        list.addView(Button(inflater.context).apply {
            setText(R.string.vk_apps_identity_send)
            setOnClickListener {
                val json = identityContext.buildJson(preferences)
                // When buildJson returns null, a null extra is put under KEY_IDENTITY.
                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(KEY_IDENTITY, json?.toString()))
                requireActivity().finish()
            }
        })
        return list
    }

    class AppsIdentityFragmentBuilder(private val requestKey: String) {
        private var identityContext: IdentityContext? = null

        fun setIdentityContext(identityContext: IdentityContext) = apply { this.identityContext = identityContext }

        fun build(): Bundle = Bundle().apply {
            // The keys are IdentityFragment's, which is why onCreateView reads the context under
            // IdentityFragment.KEY_CONTEXT.
            putString(IdentityFragment.KEY_REQUEST, requestKey)
            putParcelable(IdentityFragment.KEY_CONTEXT, identityContext)
        }
    }

    companion object {
        const val KEY_IDENTITY = "identity"
    }
}
