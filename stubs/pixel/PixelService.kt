// Stand-in for the ad pixel-tracking endpoint (an outside ad service, not rebuilt here). A hit
// carries the pixel's code and its event fields; the endpoint takes every hit with a well-formed
// code (letters, digits, '-' and '_') and keeps it in [hits], and refuses any other.
package pixel

import io.reactivex.rxjava3.core.Single

object PixelService {
    class Hit(val pixelCode: String, val fields: Map<String, Any?>)

    val hits = mutableListOf<Hit>()

    private val codePattern = Regex("[A-Za-z0-9_-]+")

    fun send(pixelCode: String, fields: Map<String, Any?>): Single<Boolean> = Single.fromCallable {
        val accepted = codePattern.matches(pixelCode)
        if (accepted) synchronized(hits) { hits.add(Hit(pixelCode, fields)) }
        accepted
    }
}
