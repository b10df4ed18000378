/*
 * Shows a recommendations section in an outer list: a title above a horizontal inner list of
 * recommendation cards. While the section's title is null a shimmer stands in for it; once a title
 * arrives the shimmer stops and the text appears. The inner RecommendationAdapter receives the
 * section's data only when that data differs, and each RecommendationHolder draws either a loaded
 * card with avatar and text or a shimmering placeholder. The OnboardingListener is passed down to
 * the inner adapter and holders, and it also decides the compact styling.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.extensions.getThemeColor
import app.extensions.makeVisible
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.vk.core.ui.themes.VKPlaceholderView
import com.vk.core.view.TextViewEllipsizeEnd
import images.AvatarLoader
import images.ImageViewAvatarLoader

/**
 * Inflated without attaching to parent, since RecyclerView attaches the view itself; the parent
 * still supplies the layout params.
 */
class LoadingSectionHolder(listener: OnboardingListener, inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.item_recommendations,
            parent,
            false
        )
    ) {
    private val shimmer: ShimmerFrameLayout = itemView.findViewById(R.id.shimmer)
    private val adapter = RecommendationAdapter(listener)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        val recyclerView = itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = this.adapter
        // Base alpha 0 with highlight alpha 1 leaves only the moving highlight visible, and both
        // colors come from theme attributes so they follow the current theme.
        this.shimmer.setShimmer(
            Shimmer.ColorHighlightBuilder()
                .setBaseAlpha(0.0f)
                .setBaseColor(
                    shimmer.context.getThemeColor(
                        R.attr.shimmer_base_color
                    )
                )
                .setHighlightColor(shimmer.context.getThemeColor(R.attr.shimmer_highlight_color))
                .setHighlightAlpha(1.0f)
                .build()
        )
        // In compact mode the section gets its own background and a visible separator; otherwise
        // the layout defaults stay.
        if (listener.isCompact()) {
            itemView.findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(
                R.drawable.section_background
            )
            itemView.findViewById<View>(R.id.separator).makeVisible()
        }
    }

    fun bind(item: OnboardingItem.Recommendations) {
        // A null title means the section is still loading.
        if (item.title == null) {
            this.shimmer.visibility = View.VISIBLE
            this.shimmer.startShimmer()
            this.titleView.visibility = View.GONE
        } else {
            this.shimmer.stopShimmer()
            this.shimmer.visibility = View.GONE
            this.titleView.visibility = View.VISIBLE
            this.titleView.text = item.title
        }
        // List equality, not identity, decides the refresh, so an equal new list skips
        // notifyDataSetChanged and keeps the cards as they are, while any change redraws the whole
        // inner list.
        if (item.data != this.adapter.items) {
            this.adapter.items = item.data
            this.adapter.notifyDataSetChanged()
        }
    }

    class RecommendationAdapter(private val listener: OnboardingListener) :
        RecyclerView.Adapter<RecommendationHolder>() {
        /**
         * Replaced wholesale by the outer holder, which then calls notifyDataSetChanged.
         */
        var items: List<Recommendation> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationHolder {
            val inflater = LayoutInflater.from(parent.context)
            return RecommendationHolder(this.listener, inflater, parent)
        }

        override fun onBindViewHolder(holder: RecommendationHolder, position: Int) {
            holder.bind(this.items[position])
        }

        override fun getItemCount(): Int {
            return this.items.size
        }
    }

    class RecommendationHolder(private val listener: OnboardingListener, inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_recommendation, parent, false)) {
        private var avatarLoader: AvatarLoader? = null
        private var recommendation: Recommendation? = null
        private val textView: TextViewEllipsizeEnd = itemView.findViewById(R.id.text)
        private val shimmer: ShimmerFrameLayout = itemView.findViewById(R.id.shimmer)
        private val placeholder: VKPlaceholderView = itemView.findViewById(R.id.image)

        init {
            // The avatar ImageView is created in code and placed inside the placeholder view; the
            // loader is assigned here, so the !! in bind always succeeds.
            val image = ImageView(itemView.context)
            this.placeholder.addView(image)
            this.avatarLoader = ImageViewAvatarLoader(image)
        }

        fun bind(recommendation: Recommendation) {
            this.recommendation = recommendation
            // Any other Recommendation subtype matches neither branch and leaves the views as the
            // previous bind set them.
            if (recommendation is Recommendation.Item) {
                this.textView.visibility = View.VISIBLE
                this.placeholder.visibility = View.VISIBLE
                this.shimmer.visibility = View.GONE
                // The shimmer is hidden and stopped in this branch, so a recycled holder that last
                // showed a placeholder stops animating.
                this.avatarLoader!!.load(
                    recommendation.avatar,
                    AvatarLoader.PreviewOptions(16.0f)
                )
                this.textView.setTextWithSuffix(recommendation.text, null, false)
                this.shimmer.stopShimmer()
            } else if (recommendation is Recommendation.Placeholder) {
                // Made visible before starting, then invalidated to force a redraw while the text
                // and image are hidden.
                this.shimmer.visibility = View.VISIBLE
                this.shimmer.startShimmer()
                this.shimmer.invalidate()
                this.textView.visibility = View.GONE
                this.placeholder.visibility = View.GONE
            }
        }
    }
}
