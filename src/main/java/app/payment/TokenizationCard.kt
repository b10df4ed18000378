package app.payment

/**
 * Карта для токенизации
 */
data class TokenizationCard(
    /**
     * Имя владельца карты
     */
    val cardHolderName: String,

    /**
     * Последние цифры номера карты
     */
    val lastDigits: String,

    /**
     * Название платёжной системы
     */
    val networkName: CardNetwork,
) {
    /**
     * The string names VkTokenizationCard and lists every field, including the holder name.
     */
    override fun toString(): String =
        "VkTokenizationCard(cardHolderName=$cardHolderName, lastDigits=$lastDigits, networkName=$networkName)"
}
