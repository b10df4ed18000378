/*
 * Each load first cancels the previous fetch, then sets the scale type and the placeholder. A
 * local URI is shown directly; an http(s) URL is downloaded and decoded on the io scheduler, and
 * the bitmap is set on the main thread. One OkHttpClient in the companion serves every instance.
 */
package images

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads pictures into [imageView]: local URIs (content, file, resource) at once, http(s) ones
 * fetched off the main thread. Until a picture is there the view shows the placeholder.
 */
class ImageViewAvatarLoader(private val imageView: ImageView) : AvatarLoader {
    /**
     * This holds the pending network load. Disposing it on the next load keeps an older, slower
     * response from replacing the newer picture.
     */
    private var loading: Disposable? = null

    override fun load(url: String?, options: AvatarLoader.PreviewOptions) {
        loading?.dispose()
        imageView.scaleType = when (options.scaleType) {
            AvatarLoader.ScaleType.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
            AvatarLoader.ScaleType.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
        }
        imageView.setImageDrawable(options.placeHolder)
        // A null or empty URL leaves the placeholder showing.
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        // Any other scheme, or no scheme at all as in a bare file path, is handed to setImageURI
        // on the calling thread.
        if (uri.scheme != "http" && uri.scheme != "https") {
            imageView.setImageURI(uri)
            return
        }
        loading = Single.fromCallable {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val bytes = response.body!!.bytes()
                // decodeByteArray returns null for bytes that aren't an image, and RxJava 3's
                // fromCallable turns a null result into an error. The empty error consumer drops
                // that error, so the placeholder stays, just as it does for a failed request.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageView.setImageBitmap(it) }, { })
    }

    companion object {
        private val client = OkHttpClient()
    }
}
