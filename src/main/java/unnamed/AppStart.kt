package unnamed

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider
import expo.modules.kotlin.modules.Module

/** React Native's release levels, in the order MainApplication branches on. */
enum class ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }

object ReleaseLevelConfig {
    var releaseLevel = ReleaseLevel.STABLE
}

/** The default feature flags; [variant] picks the set. */
class DefaultFeatureFlagsProvider(val variant: Int) : ReactNativeFeatureFlagsProvider

/** The new architecture's feature flags; [variant] 1 is the stable set. */
class NewArchitectureFeatureFlagsProvider(val variant: Int) : ReactNativeFeatureFlagsProvider

class LazyDelegate<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)

object ErrorHandler {
    fun handle(error: Throwable) {
        Log.e("Hairpin", "Startup failed", error)
    }
}

/** Edge to edge: once enabled, each HostActivity draws behind the system bars. */
object SystemBarStyleAware {
    var enabled = false
        private set

    fun enableEdgeToEdge() {
        enabled = true
    }
}

/** Times of the startup markers, each the first time it was logged. */
object StartupMarkers {
    val times = LinkedHashMap<String, Long>()

    val listener = ReactMarker.MarkerListener { name, _ ->
        synchronized(times) { times.putIfAbsent(name, SystemClock.uptimeMillis()) }
    }
}

/** Test support, set up only when Espresso is on the class path. */
class EspressoSupport private constructor(val application: Application, val debug: Boolean) {
    var started = false
        private set

    fun start() {
        started = true
    }

    companion object {
        private var current: EspressoSupport? = null

        fun initialize(application: Application, debug: Boolean) {
            current = EspressoSupport(application, debug)
        }

        fun instance() = current!!
    }
}

open class ModuleLifecycleListener(val application: Application)

object LifecycleListenerCache {
    var listeners: List<ModuleLifecycleListener>? = null
}

/** A package of modules; its modules have no application lifecycle listeners. */
class ModulePackage(vararg val modules: Class<out Module>) {
    fun createApplicationLifecycleListeners(context: Context): List<ModuleLifecycleListener> = emptyList()
}

object ModulePackageRegistry {
    fun packages() = listOf(
        ModulePackage(
            HairpinGnssModule::class.java,
            LiveLayerModule::class.java,
            UploadServiceModule::class.java,
            GallerySaveModule::class.java,
            FontModule::class.java,
            AppContextHolder::class.java,
            ContextHolder::class.java,
            PendingTargetTracker::class.java,
            LegacyProxyModule::class.java,
            LoaderModule::class.java,
            PendingQueue::class.java,
            RootViewController::class.java,
            RideNoticeModule::class.java,
        ),
    )
}
