package ru.ixtalin.app

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.window.SplashScreenView
import com.ryanheise.audioservice.a_2
import io.flutter.embedding.engine.FlutterEngine
import uc.k_2

class MainActivity : k_2() {

  override fun E(): String {
    a_2.B(this)
    return a_2.C()
  }

  override fun S0(): Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    // This call runs before super.onCreate, so it takes effect before the base class's own setup.
    a_2.B(this)
    super.onCreate(savedInstanceState)

    // getSplashScreen() exists only from API 31 (S), so older devices skip the listener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      installSplashExitListener()
    }
  }

  override fun k(context: Context): FlutterEngine? {
    return a_2.B(context)
  }

  fun installSplashExitListener() {
    splashScreen.setOnExitAnimationListener { splashScreenView: SplashScreenView ->
      hideSplashScreen(splashScreenView)
    }
  }

  companion object {
    private fun hideSplashScreen(splashScreenView: SplashScreenView) {
      // Alpha 0 hides the splash view at once instead of running an exit animation.
      splashScreenView.alpha = 0f
    }
  }
}
