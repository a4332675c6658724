/*
 * Sets up the application process on create: it resolves a release level, loads native libraries,
 * picks React Native feature flags by that level, turns on edge-to-edge and starts Espresso test
 * support when Espresso is present. reactHost reads its value from a holder that wraps
 * createReactHost. Module lifecycle listeners are gathered from the registered packages and kept
 * in a shared cache.
 */
package com.zaldebex.hairpin

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.react.views.view.setEdgeToEdgeFeatureFlagOn
import com.facebook.soloader.SoLoader
import java.io.IOException
import java.util.Locale
import unnamed.AppReactHost
import unnamed.DefaultFeatureFlagsProvider
import unnamed.ErrorHandler
import unnamed.EspressoSupport
import unnamed.LazyDelegate
import unnamed.LifecycleListenerCache
import unnamed.ModuleLifecycleListener
import unnamed.ModulePackageRegistry
import unnamed.NewArchitectureFeatureFlagsProvider
import unnamed.ReleaseLevel
import unnamed.ReleaseLevelConfig
import unnamed.SystemBarStyleAware

class MainApplication : Application() {

  private val reactHostHolder = LazyDelegate { createReactHost(applicationContext) }

  val reactHost: AppReactHost
    get() = reactHostHolder.value

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    for (listener in applicationLifecycleListeners()) {
      // listeners take no action on configuration changes
    }
  }

  override fun onCreate() {
    super.onCreate()

    // Uppercasing gives an enum constant name; an unknown name falls back to STABLE rather than
    // failing startup.
    val releaseLevelString = "stable".uppercase(Locale.ROOT)
    val releaseLevel =
      try {
        ReleaseLevel.valueOf(releaseLevelString)
      } catch (e: IllegalArgumentException) {
        ReleaseLevel.STABLE
      }
    ReleaseLevelConfig.releaseLevel = releaseLevel
    // If native libraries cannot be loaded, the error goes to ErrorHandler and the rest of setup
    // is skipped, including flags, edge-to-edge and test support.
    try {
      SoLoader.init(this, OpenSourceMergedSoMapping)
    } catch (e: IOException) {
      ErrorHandler.handle(e)
      return
    }
    // The flag provider is chosen by the level's ordinal, so reordering the ReleaseLevel constants
    // changes which provider applies.
    when (ReleaseLevelConfig.releaseLevel.ordinal) {
      0 -> ReactNativeFeatureFlagsCxxInterop.override(DefaultFeatureFlagsProvider(0))
      1 -> ReactNativeFeatureFlagsCxxInterop.override(NewArchitectureFeatureFlagsProvider(0))
      2 -> ReactNativeFeatureFlagsCxxInterop.override(NewArchitectureFeatureFlagsProvider(1))
      else -> throw NoWhenBranchMatchedException()
    }

  SystemBarStyleAware.enableEdgeToEdge()
  setEdgeToEdgeFeatureFlagOn()

  // Espresso is probed once per listener; when it is absent every iteration skips and test support
  // never starts.
  for (listener in applicationLifecycleListeners()) {
      // Test support is only set up when Espresso is on the classpath
      try {
        Class.forName("androidx.test.espresso.Espresso")
      } catch (e: ClassNotFoundException) {
        continue
      }
      EspressoSupport.initialize(listener.application, false)
      EspressoSupport.instance().start()
    }
  }

  // Collects the lifecycle listeners of all module packages once and caches them
  private fun applicationLifecycleListeners(): List<ModuleLifecycleListener> {
    val cached = LifecycleListenerCache.listeners
    // A cached list is returned even when it is empty, so packages are queried only while the
    // cache holds nothing.
    if (cached != null) {
      return cached
    }
    val listeners = ModulePackageRegistry.packages().flatMap { it.createApplicationLifecycleListeners(this) }
    LifecycleListenerCache.listeners = listeners
    return listeners
  }
}
