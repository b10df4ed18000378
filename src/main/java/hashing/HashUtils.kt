package hashing

import java.security.MessageDigest

object HashUtils {
    object Digest {
        /** SHA-256 of the UTF-8 text, as lowercase hex. */
        fun hash(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
