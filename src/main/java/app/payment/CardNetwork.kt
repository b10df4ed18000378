package app.payment

/**
 * Card networks a card can be tokenized for, by the name the page sends.
 */
enum class CardNetwork {
    MASTERCARD,
    VISA,
    MIR
}
