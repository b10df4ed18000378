package app.payment

import java.util.Arrays

/**
 * Информация для токенизации с данными карты
 */
data class TokenizationData(
    /**
     * Информация о карте
     */
    val card: TokenizationCard,

    val opc: ByteArray,
) {
    /**
     * Arrays.toString prints the opc byte values rather than the array's identity.
     */
    override fun toString(): String = "VkTokenizationData(card=$card, opc=${Arrays.toString(opc)})"
}
