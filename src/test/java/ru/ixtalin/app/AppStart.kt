/*
 * The order of steps matters. The server starts on a free loopback port and tokens are issued for
 * user 1. BrowserCore.api is set before the activity is built, so the app's first API calls go to
 * that server with a valid token. The screen is then laid out, printed through show and drawn.
 */
package ru.ixtalin.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import core.BrowserCore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in the Robolectric host (the README's start command): runs MainActivity through
 * create, start and resume, prints what its screen shows and writes target/screenshots/main.png.
 * The API server stand-in runs beside it on 127.0.0.1, and the app's API points at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = ApiServer().start()
        val tokens = server.data.issueTokens(1)
        // The access and refresh tokens come from the server's own data, so the server accepts
        // them on calls that need a token.
        BrowserCore.api = ApiManager(ApiConfig(server.host), ApiAuthState(tokens.accessToken, tokens.refreshToken))
        println("API server stand-in: ${server.host}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // EXACTLY specs force the decor view to 480 by 800, the same size as the bitmap drawn
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("${activity.javaClass.name} resumed; screen shows:")
        show(root, "  ")
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. mkdirs creates target/screenshots if
        // needed, and its result is ignored when the folder already exists.
        val file = File("target/screenshots/main.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        server.stop()
    }

    /**
     * Prints one line per visible view, indented two more spaces per level. A view that is
     * INVISIBLE or GONE is skipped together with its whole subtree. A TextView also prints its
     * text, so a text view showing Hi under the root prints as TextView: "Hi" with four leading
     * spaces.
     */
    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        println(indent + view.javaClass.simpleName + ((view as? TextView)?.let { ": \"${it.text}\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
