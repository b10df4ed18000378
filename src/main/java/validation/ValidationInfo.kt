package validation

/**
 * The server's answer to a phone validation: how the code is sent first and, failing that, next.
 */
data class ValidationInfo(
    val primaryType: ValidationType?,
    val secondaryType: ValidationType?,
    val startTime: Long,
    val codeLength: Int,
    val extra: String?
) {
    enum class ValidationType {
        VALIDATION_TYPE_SMS,
        VALIDATION_TYPE_CALL_RESET,
        VALIDATION_TYPE_EMAIL,
        VALIDATION_TYPE_PUSH,
        VALIDATION_TYPE_IVR
    }
}
