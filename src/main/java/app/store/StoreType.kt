/*
 * Maps store names read from metadata to a StoreType, using GOOGLE as the default.
 */
package app.store

enum class StoreType(val serializeName: String) {
    GOOGLE("google"), HUAWEI("huawei"), SMALL_STORE("small");

    companion object {
        val DEFAULT = GOOGLE

        /**
         * Matching is exact and case-sensitive, so "Google" falls back to GOOGLE through the
         * default.
         */
        fun fromSerializeName(serializeName: String) = when (serializeName) {
            GOOGLE.serializeName -> GOOGLE
            HUAWEI.serializeName -> HUAWEI
            SMALL_STORE.serializeName -> SMALL_STORE
            else -> getDefaultStore()
        }

        fun getDefaultStore() = StoreType.DEFAULT
    }
}
