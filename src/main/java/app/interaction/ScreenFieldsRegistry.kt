/*
 * Stores a list of fields for each screen in a concurrent map and merges these lists on request.
 */
package app.interaction

import analytics.Screen
import java.util.concurrent.ConcurrentHashMap

class ScreenFieldsRegistry {
    val screenFields = ConcurrentHashMap<Screen, ArrayList<Any>>()

    /**
     * Replaces any earlier list for the screen, and stores the caller's list itself.
     */
    fun registerFields(screen: Screen, fields: ArrayList<Any>) {
        screenFields[screen] = fields
    }

    /**
     * Appends ev's fields, then prevEv's, then preFillFields; null or unregistered screens add
     * nothing, and duplicates stay.
     */
    fun collectFields(
        ev: Screen?,
        prevEv: Screen?,
        preFillFields: ArrayList<Any>?
    ): ArrayList<Any> {
        val result = ArrayList<Any>()
        ev?.let {
            result.addAll(screenFields[ev] ?: ArrayList())
        }
        prevEv?.let {
            result.addAll(screenFields[prevEv] ?: ArrayList())
        }
        preFillFields?.let {
            result.addAll(it)
        }
        return result
    }
}
