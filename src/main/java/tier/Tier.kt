package tier

/**
 * The service level of an account.
 */
enum class Tier {
    NORMAL
}
