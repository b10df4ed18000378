package app.vk.auth

import android.content.Context

/**
 * Phone numbers and e-mails as the auth screens show them. Masks keep their hidden characters
 * ('*', '•', 'X').
 */
object TextFormatters {

    enum class PhoneFormat {
        /** +7 999 123-45-67 for Russian numbers, grouped by three otherwise. */
        RUSSIAN_SPECIFIC,
        /** Groups of three after the country code. */
        INTERNATIONAL
    }

    fun formatPhone(phone: String?): String =
        if (phone.isNullOrBlank()) "" else format(phone.trim(), PhoneFormat.RUSSIAN_SPECIFIC)

    fun formatPhoneNumber(context: Context, phone: String, format: PhoneFormat = PhoneFormat.RUSSIAN_SPECIFIC): String =
        format(phone.trim(), format)

    /** The address as it is shown: trimmed, a mask kept as it is. */
    fun formatEmail(email: String?): String = email?.trim().orEmpty()

    private fun format(phone: String, format: PhoneFormat): String {
        val symbols = phone.filter { it.isDigit() || it in MASK_CHARS }
        if (format == PhoneFormat.RUSSIAN_SPECIFIC && symbols.length == 11 && (symbols[0] == '7' || symbols[0] == '8')) {
            // +7 999 123-45-67
            return "+7 ${symbols.substring(1, 4)} ${symbols.substring(4, 7)}-${symbols.substring(7, 9)}-${symbols.substring(9)}"
        }
        if (symbols.length <= 4) return phone
        val plus = if (phone.startsWith("+")) "+" else ""
        return plus + symbols.chunked(3).joinToString(" ")
    }

    private const val MASK_CHARS = "*•X"
}
