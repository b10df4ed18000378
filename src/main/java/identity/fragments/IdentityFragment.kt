/*
 * Reads a type key and an IdentityCard from its arguments and lists the card's values of that
 * type. Tapping a value stores it through IdentityPreferencesReader.select, and
 * IdentityPreferencesReader.findValue later returns that value for the type.
 * IdentityFragmentBuilder makes the arguments and stores the context under the same KEY_CONTEXT
 * that AppsIdentityFragment reads.
 */
package identity.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import identity.IdentityContext
import identity.IdentityPreferencesReader
import identity2.IdentityCard

/**
 * Lists the card's values of one type; the one tapped becomes the value the app gets, and the
 * screen closes with RESULT_OK and the type under [KEY_REQUEST].
 */
class IdentityFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Both arguments are required, so a Bundle missing either one throws here. A type the card
        // doesn't hold gives an empty list with no rows.
        val key = args.getString(KEY_REQUEST)!!
        val card = args.getParcelable<IdentityCard>(KEY_CARD)!!
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        for (value in card.getSuggestions(key)) {
            list.addView(TextView(inflater.context).apply {
                text = "${value.labelName}: ${value.email}"
                setPadding(32, 24, 32, 24)
                setOnClickListener {
                    // Inside apply, context is the TextView's. select stores value.id under
                    // value.typeName; for example, a phone with id 7 writes 7 under "phone".
                    // findValue then returns that value as long as the card still holds id 7.
                    IdentityPreferencesReader.select(IdentityPreferencesReader.preferences(context), value)
                    // The type goes back under KEY_REQUEST so the caller knows which type's choice
                    // changed.
                    requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(KEY_REQUEST, key))
                    requireActivity().finish()
                }
            })
        }
        return list
    }

    class IdentityFragmentBuilder(private val requestKey: String, private val card: IdentityCard) {
        private var identityContext: IdentityContext? = null

        fun setIdentityContext(identityContext: IdentityContext) = apply { this.identityContext = identityContext }

        fun build(): Bundle = Bundle().apply {
            putString(KEY_REQUEST, requestKey)
            putParcelable(KEY_CARD, card)
            putParcelable(KEY_CONTEXT, identityContext)
        }
    }

    companion object {
        const val KEY_REQUEST = "request_key"
        const val KEY_CARD = "identity_card"
        const val KEY_CONTEXT = "identity_context"
    }
}
