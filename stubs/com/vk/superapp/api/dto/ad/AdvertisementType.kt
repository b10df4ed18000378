// Stand-in for the ads SDK's ad format (the ads service is not rebuilt here): the formats a web
// app may ask for, by the name the page sends as "ad_format".
package com.vk.superapp.api.dto.ad

enum class AdvertisementType(val format: String) {
    INTERSTITIAL("interstitial"),
    REWARD("reward");

    companion object {
        /** The format named [format]; an unknown name throws. */
        fun fromFormat(format: String): AdvertisementType =
            values().firstOrNull { it.format == format } ?: throw IllegalArgumentException("Unknown ad format: $format")
    }
}
