/*
 * Flutter host activity that reuses the engine held by the audio service plugin instead of
 * building its own. It keeps that engine alive when the activity is destroyed.
 */
package ru.ixtalin.app

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.window.SplashScreenView
import com.ryanheise.audioservice.AudioServicePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

  override fun getCachedEngineId(): String {
    // Called first so the plugin has created its engine before that engine's id is returned.
    AudioServicePlugin.getFlutterEngine(this)
    return AudioServicePlugin.getFlutterEngineId()
  }

  override fun shouldDestroyEngineWithHost(): Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    // Must run before super.onCreate, which looks up the engine by its cached id.
    AudioServicePlugin.getFlutterEngine(this)
    super.onCreate(savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      installSplashExitListener()
    }
  }

  override fun provideFlutterEngine(context: Context): FlutterEngine? {
    return AudioServicePlugin.getFlutterEngine(context)
  }

  fun installSplashExitListener() {
    splashScreen.setOnExitAnimationListener { splashScreenView: SplashScreenView ->
      hideSplashScreen(splashScreenView)
    }
  }

  companion object {
    private fun hideSplashScreen(splashScreenView: SplashScreenView) {
      // A transparent splash view disappears at once, with no exit animation.
      splashScreenView.alpha = 0f
    }
  }
}
