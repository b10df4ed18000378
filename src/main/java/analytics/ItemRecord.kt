package analytics

/**
 * One form field in a screen event: its id, first and last interaction times and its value.
 */
data class ItemRecord(
    val id: String,
    val first: String,
    val last: String,
    val value: String
)
