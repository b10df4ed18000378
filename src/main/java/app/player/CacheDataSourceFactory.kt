package app.player

import C4.b_2
import C4.c_2
import android.content.Context

class CacheDataSourceFactory constructor(
    private val context: Context,
    private val maxCacheSize: Long,
    private val maxFileSize: Long,
    upstreamDataSourceFactory: B4.m_2.a_2?
) : B4.m_2.a_2 {
    private var upstreamFactory: B4.u_2.a_2? = null

    init {
        val bandwidthMeter: B4.t_2 = B4.t_2.b_2(context).a()
        // Without an upstream factory, upstreamFactory stays null and null is passed as the
        // upstream.
        if (upstreamDataSourceFactory != null) {
            upstreamFactory = B4.u_2.a_2(context, upstreamDataSourceFactory)
            upstreamFactory!!.c(bandwidthMeter)
        }
    }

    override fun a(): c_2 {
        // maxCacheSize takes effect only if this call creates the shared cache; a null result
        // throws.
        val cache = CacheHolder.getCache(context, maxCacheSize)
            ?: throw IllegalStateException("Cache can't be null.")

        val upstream = upstreamFactory?.a()

        return c_2(
            cache,
            upstream,
            B4.z_2(),
            b_2(cache, maxFileSize),
            3,
            null
        )
    }
}
