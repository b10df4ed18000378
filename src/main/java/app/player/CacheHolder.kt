package app.player

import C4.s_2
import F3.c_2
import android.content.Context
import android.util.Log
import java.io.File

/**
 * Singleton object that should help to open cache once in one place.
 */
object CacheHolder {
    @Volatile private var cache: s_2? = null

    @JvmStatic
    fun release() {
        try {
            if (cache != null) {
                cache!!.z()
                cache = null
            }
        } catch (exception: java.lang.Exception) {
            Log.e("BetterPlayerCache", exception.toString())
        }
    }

    /**
     * Only the first successful call uses context and cacheSize; later calls return the existing
     * instance.
     */
    fun getCache(context: Context, cacheSize: Long): s_2? {
        if (cache == null) {
            synchronized(CacheHolder::class.java) {
                // Checked again under the lock so callers racing past the first check build only
                // one instance.
                if (cache == null) {
                    val evictor = C4.q_2(cacheSize)
                    val file = File(context.cacheDir, "betterPlayerCache")
                    val databaseProvider = c_2(context)
                    cache = s_2(file, evictor, databaseProvider)
                }
            }
        }
        return cache
    }
}
