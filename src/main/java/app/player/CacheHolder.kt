/*
 * Keeps one process-wide SimpleCache: getCache creates it lazily under double-checked locking, and
 * release frees it so that the next getCache builds a new one.
 */
package app.player

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * Singleton object that should help to open cache once in one place.
 */
object CacheHolder {
    /**
     * Volatile so that a thread outside the lock sees a fully published cache in the first null
     * check.
     */
    @Volatile private var cache: SimpleCache? = null

    @JvmStatic
    fun release() {
        // A failing release is only logged; cache is cleared after release returns, so if release
        // throws, the old instance stays held.
        try {
            if (cache != null) {
                cache!!.release()
                cache = null
            }
        } catch (exception: java.lang.Exception) {
            Log.e("BetterPlayerCache", exception.toString())
        }
    }

    fun getCache(context: Context, cacheSize: Long): SimpleCache? {
        if (cache == null) {
            synchronized(CacheHolder::class.java) {
                if (cache == null) {
                    val evictor = LeastRecentlyUsedCacheEvictor(cacheSize)
                    val file = File(context.cacheDir, "betterPlayerCache")
                    val databaseProvider = StandaloneDatabaseProvider(context)
                    cache = SimpleCache(file, evictor, databaseProvider)
                }
            }
        }
        return cache
    }
}
