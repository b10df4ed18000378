package policy

/**
 * Links to the service's terms and privacy policy.
 */
data class PolicyConfig(
    val termsLink: String,
    val privacyLink: String
)
