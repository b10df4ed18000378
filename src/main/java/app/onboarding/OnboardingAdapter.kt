/*
 * Feeds a RecyclerView with onboarding rows, followed by one trailing spacer row. setItems
 * replaces the list and triggers a full refresh. getItemViewType maps each position to its item's
 * type code, or to 10 past the list end. onCreateViewHolder builds the holder for that code, and
 * onBindViewHolder hands the item at the position to that holder. The three constructor callbacks
 * go to the holders that use them.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class OnboardingAdapter(
    val listener: OnboardingListener,
    val onboarding: AdapterCallbacks,
    horizontalActionsOnboarding: ActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept only to pass to HorizontalActionsHolder.
     */
    private val horizontalActions = horizontalActionsOnboarding
    /**
     * Starts empty, so until setItems is called the list shows just the spacer (count 1).
     */
    private var items: List<OnboardingItem> = emptyList()

    /**
     * Every row is redrawn on each call, because the whole list is replaced without diffing.
     */
    fun setItems(items: List<OnboardingItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    // One extra position at the end holds the spacer
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 items, positions 0–2 use each item's type and position 3 gets the spacer
        // code 10.
        return if (position >= items.size) 10 else items[position].type
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.getContext())
        val holder = when (viewType) {
            // 10 must not clash with OnboardingItem codes 0–3. Any other unknown code reaches the
            // else branch and throws.
            10 -> SpacerHolder(inflater, viewGroup)
            OnboardingItem.TYPE_HEADER -> {
                HeaderHolder(listener, inflater, viewGroup)
            }

            OnboardingItem.TYPE_RECOMMENDATION -> {
                LoadingSectionHolder(listener, inflater, viewGroup)
            }

            OnboardingItem.TYPE_HORIZONTAL_ACTIONS -> {
                HorizontalActionsHolder(listener, inflater, viewGroup, horizontalActions)
            }

            OnboardingItem.TYPE_OTHER_ACTIONS -> {
                OtherActionsHolder(listener, onboarding, inflater, viewGroup)
            }

            else -> throw IllegalStateException()
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The spacer position has no backing item, so there is nothing to bind.
        if (position >= items.size) {
            return
        }
        val onboardingItem = items[position]
        if (onboardingItem is OnboardingItem.Header) {
            // A holder of the wrong class is left unbound rather than failing.
            if (holder is HeaderHolder) {
                holder.bind(onboardingItem)
            }
            return
        }
        if (onboardingItem is OnboardingItem.Recommendations) {
            if (holder is LoadingSectionHolder) {
                holder.bind(onboardingItem)
            }
            return
        }
        if (onboardingItem is OnboardingItem.HorizontalActions) {
            if (holder is HorizontalActionsHolder) {
                holder.bind(onboardingItem)
            }
            return
        }
        if (onboardingItem is OnboardingItem.OtherActions) {
            if (holder is OtherActionsHolder) {
                holder.bind(onboardingItem)
            }
        }
    }
}
