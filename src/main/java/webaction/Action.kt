package webaction

import app.parcel.Parcel2
import app.web.ElementType

/**
 * What a story-box element does: its [type] and the data that type needs, parcelled by the
 * subclass.
 */
abstract class Action : Parcel2.BaseParcelable() {
    abstract val type: ElementType
}
