/*
 * Builds CacheDataSource instances that read through the shared cache from CacheHolder. Each uses
 * file reads for cached data, a CacheDataSink limited to maxFileSize for writes and, when one was
 * passed in, an upstream source built from the given factory.
 */
package app.player

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

class CacheDataSourceFactory constructor(
    private val context: Context,
    private val maxCacheSize: Long,
    private val maxFileSize: Long,
    upstreamDataSourceFactory: DataSource.Factory?
) : DataSource.Factory {
    private var upstreamFactory: DefaultDataSource.Factory? = null

    /**
     * Without an upstream factory, upstreamFactory stays null and each created source gets a null
     * upstream; with one, its transfers are reported to a fresh DefaultBandwidthMeter.
     */
    init {
        val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        if (upstreamDataSourceFactory != null) {
            upstreamFactory = DefaultDataSource.Factory(context, upstreamDataSourceFactory)
            upstreamFactory!!.setTransferListener(bandwidthMeter)
        }
    }

    override fun createDataSource(): CacheDataSource {
        // maxCacheSize matters only on the first call in the process, since CacheHolder reuses the
        // existing cache and ignores later sizes.
        val cache = CacheHolder.getCache(context, maxCacheSize)
            ?: throw IllegalStateException("Cache can't be null.")

        val upstream = upstreamFactory?.createDataSource()

        return CacheDataSource(
            cache,
            upstream,
            FileDataSource(),
            CacheDataSink(cache, maxFileSize),
            3,
            null
        )
    }
}
