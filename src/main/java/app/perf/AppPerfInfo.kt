/*
 * Plain value holder that links an app id to an optional track code and a flag saying whether the
 * data came from cache.
 */
package app.perf

data class AppPerfInfo(val appId: Long, val trackCode: String?, val fromCache: Boolean)
