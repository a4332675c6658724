/*
 * Hosts the React activity: a splash screen matched to the OS version and a startup marker
 * listener are set up before the base create, and on Android 11 or lower back moves the task to
 * the background.
 */
package com.zaldebex.hairpin

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.facebook.react.bridge.ReactMarker
import unnamed.ReactActivityBase
import unnamed.SplashScreenImpl
import unnamed.SplashScreenImpl31
import unnamed.StartupMarkers

class MainActivity : ReactActivityBase() {

  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // Falls back to the default back handling only when moveTaskToBack reports that the task was
      // not moved.
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
    } else {
      super.invokeDefaultOnBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // API 31 and up gets its own splash implementation; install runs before super.onCreate.
    val splashScreen: SplashScreenImpl =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        SplashScreenImpl31(this)
      } else {
        SplashScreenImpl(this)
      }
    splashScreen.install()

    ReactMarker.addListener(StartupMarkers.listener)

    val content: View = findViewById(android.R.id.content)
    content.viewTreeObserver.addOnPreDrawListener(
      object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
          // Removes itself on the first pass and returns true, so drawing is never held back.
          content.viewTreeObserver.removeOnPreDrawListener(this)
          return true
        }
      })

    /**
     * Removes the splash screen view when its exit animation starts.
     */
    splashScreen.setOnExitAnimationListener { splashScreenView ->
      splashScreenView.remove()
    }
    // Passing null means saved instance state is not restored.
    super.onCreate(null)
  }

}
