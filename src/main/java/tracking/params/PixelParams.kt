/*
 * Groups the fields of pixel hits: a shared base of code, title and app id, extended by conversion
 * or retargeting event data.
 */
package tracking.params

data class BasePixelParams(val pixelCode: String, val title: String?, val appId: Long?)

data class ConversionHitParams(val base: BasePixelParams, val event: String?, val value: Float?)

data class RetargetingHitParams(
    val base: BasePixelParams,
    val event: String,
    val targetGroupId: Long?,
    val priceListId: Long?,
    val productsEvent: String?,
    val productsParams: String?
)
