/*
 * Derives "1"/"0" flags from views and builds analytics records from tracked steps and their
 * interaction times.
 */
package app.interaction

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import analytics.ItemRecord
import tags.TagKeys

object ViewFlags {

    fun View.viewFlag() =
        when (this) {
            is CheckBox -> isChecked.boolToFlag()
            is TextView -> text?.toString()?.isNotEmpty().boolToFlag()
            else -> (getTag(TagKeys.VIEW_FLAG) as? Boolean).boolToFlag()
        }

    // "1" only for an explicit true, "0" for false or null
    fun Boolean?.boolToFlag() = if (this == true) "1" else "0"

    fun List<Pair<AuthStepType, () -> String>>?.toRecords() =
        this?.map {
            ItemRecord(
                id = (it.first as AuthStepType.Identifiable).id,
                first = InteractionTracker.getFirstTime(it.first),
                last = InteractionTracker.getLastTime(it.first),
                value = it.second()
            )
        }
}
