/*
 * Launches MainActivity under Robolectric and checks startup: native loading, edge-to-edge flags,
 * the feature-flag provider, the React root view and current activity, and the startup markers. It
 * then fires the captured system splash-screen exit listener and checks that the splash view
 * leaves the window. Finally it checks that back finishes the activity.
 */
package com.zaldebex.hairpin

import android.app.Activity
import android.view.ViewGroup
import android.window.SplashScreen
import android.window.SplashScreenView
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.views.view.isEdgeToEdgeFeatureFlagOn
import com.facebook.soloader.SoLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import unnamed.NewArchitectureFeatureFlagsProvider
import unnamed.StartupMarkers
import unnamed.SystemBarStyleAware

/**
 * The Splash shadow replaces Activity.getSplashScreen, so the app's exit listener is recorded
 * where the test can reach it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.Splash::class])
class AppStartTest {
    /** The system's splash screen, keeping the exit listener that Robolectric's own drops. */
    @Implements(Activity::class)
    class Splash : ShadowActivity() {
        @Implementation
        override fun getSplashScreen(): SplashScreen = object : SplashScreen {
            override fun setOnExitAnimationListener(l: SplashScreen.OnExitAnimationListener) { listener = l }
            override fun clearOnExitAnimationListener() {}
            override fun setSplashScreenTheme(themeId: Int) {}
        }

        companion object {
            /**
             * This is static, so it is still set after the activity that registered it is gone.
             */
            var listener: SplashScreen.OnExitAnimationListener? = null
        }
    }

    @Test
    fun launchStartsTheHostAndShowsItsRootView() {
        // setup() drives the activity through create, start and resume, so startup code has run
        // before the checks.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertTrue(SoLoader.initialized && SystemBarStyleAware.enabled && isEdgeToEdgeFeatureFlagOn)
        // "stable" is the third release level, so the stable set of the new architecture's flags is chosen.
        assertEquals(1, (ReactNativeFeatureFlagsCxxInterop.provider as NewArchitectureFeatureFlagsProvider).variant)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The React root view must be the first child of the content frame.
        assertSame(activity.activityDelegate.reactDelegate.rootView, content.getChildAt(0))
        assertSame(activity, app.reactHost.reactContext!!.currentActivity)
        assertTrue(StartupMarkers.times.keys.containsAll(listOf("CREATE_REACT_CONTEXT_END", "CONTENT_APPEARED")))

        // The system's splash screen is removed when its exit animation starts.
        val splashView = SplashScreenView.Builder(activity).build()
        (activity.window.decorView as ViewGroup).addView(splashView)
        splashView.attachHostWindow(activity.window)
        // This fires the listener as the system would when the exit animation starts. The !! fails
        // the test if startup never registered one.
        Splash.listener!!.onSplashScreenExit(splashView)
        assertNull(splashView.parent)

        // Back on the only activity finishes it.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
