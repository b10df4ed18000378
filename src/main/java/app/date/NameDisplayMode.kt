/*
 * Picks the name display mode from the required fields. FIRST_LAST_NAME wins when both fields
 * appear, and an empty or unmatched list gives WITHOUT_NAME.
 */
package app.date

import model.NameField

enum class NameDisplayMode {
    WITHOUT_NAME, FULL_NAME, FIRST_AND_LAST_NAME;

    companion object {
        fun fromRequiredFields(requiredFields: List<NameField>) =
            when {
                requiredFields.contains(NameField.FIRST_LAST_NAME) -> {
                    FIRST_AND_LAST_NAME
                }

                requiredFields.contains(NameField.NAME) -> {
                    FULL_NAME
                }

                else -> {
                    WITHOUT_NAME
                }
            }
    }
}
