/*
 * Screen state; create sets loading to true exactly when the given list is empty.
 */
package app.feature

import app.dialog.model.DialogType

data class UiState(val loading: Boolean, val data: List<DialogType>) {

    override fun toString() = "State(loading=$loading, data=$data)"

    companion object Factory {
        fun create(data: List<DialogType>) = UiState(data.isEmpty(), data)
    }
}
