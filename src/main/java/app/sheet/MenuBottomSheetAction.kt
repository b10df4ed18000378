/*
 * Describes one menu sheet entry: its id, icon, label source, ordering value and display flags.
 */
package app.sheet

import android.content.Context

internal data class MenuBottomSheetAction(
    val id: Int,
    val iconResId: Int,
    val nameResId: Int,
    val name: String?,
    val ordinal: Int,
    val isHighlighted: Boolean,
    val iconColor: Int,
    val textColor: Int,
    val isShowOnboarding: Boolean,
    val shouldHideActionIcon: Boolean,
) {
    /**
     * Builds entries named only by resource: name is always null, so resolveName falls back to
     * nameResId, and omitted values default to 0 or false.
     */
    constructor(
        id: Int,
        iconResId: Int = 0,
        nameResId: Int = 0,
        ordinal: Int,
        isHighlighted: Boolean = false,
        iconColor: Int = 0,
        textColor: Int = 0,
        isShowOnboarding: Boolean = false,
        shouldHideActionIcon: Boolean = false,
    ) : this(
        id,
        iconResId,
        nameResId,
        null,
        ordinal,
        isHighlighted,
        iconColor,
        textColor,
        isShowOnboarding,
        shouldHideActionIcon,
    )

    /**
     * A non-null, non-empty name wins; otherwise a nonzero nameResId is looked up, and with
     * neither the result is an empty string.
     */
    fun resolveName(context: Context): String = when {
        name != null && name.isNotEmpty() -> {
            name
        }

        nameResId != 0 -> {
            context.getString(nameResId)
        }

        else -> {
            ""
        }
    }
}
