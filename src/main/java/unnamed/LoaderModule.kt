package unnamed

import android.content.Context
import android.content.SharedPreferences
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.UnexpectedException
import expo.modules.kotlin.modules.Module
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.typeOf

/**
 * loadSetting(key) answers the app's setting [key] (its default SharedPreferences) once it is set,
 * waiting for it if need be (ModuleCallback kind 7, run by [SuspendTask]).
 */
class LoaderModule : Module() {
    /** The app's default settings, opened through the React context on first use. */
    val store: SharedPreferences by lazy {
        val context = reactContext()
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /** The keys of changed settings while collected; first null, as for a change of any key. */
    val updates: Flow<String?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> trySend(key) }
        store.registerOnSharedPreferenceChangeListener(listener)
        send(null)
        awaitClose { store.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    override fun definition() = callbackDefinition("Loader", "loadSetting", 7, true, typeOf<String>())
}

/**
 * Loads the setting [value] for [promise]: it answers the setting once set, or [fallback] if still
 * unset after [timeoutSeconds]. A failure to open the settings rejects the promise.
 */
class SuspendTask(
    val value: String,
    val module: LoaderModule,
    val promise: ModulePromise,
    private val fallback: Any?,
    private val timeoutSeconds: Int,
) : suspend (CoroutineScope) -> Unit {
    /** Ends once the settings are open. */
    val readiness = TaskHandle()

    /** Ends with the task's TerminalState. */
    val state = TaskHandle()

    fun settings() = module

    fun prepare() {
        module.store
        readiness.end(Unit)
    }

    override suspend fun invoke(scope: CoroutineScope) {
        BackgroundTaskLambda(this, 0).invoke(scope)
    }

    private fun end(result: TerminalState) {
        if (!state.end(result)) return
        if (result !is ErrorResult) return promise.resolve(ReturnType.toJs(result.value))
        promise.reject(result.error as? CodedException ?: UnexpectedException(result.error.message, result.error))
    }

    companion object {
        /** Runs [task]: a first load while it watches the settings, until the task ends or its time is up. */
        suspend fun start(task: SuspendTask) = coroutineScope {
            val watch = launch { BackgroundTaskLambda(task, 1).invoke(null) }
            val first = BackgroundTaskLambda(task, 2).invoke(null)
            if (first is TerminalState) task.end(first)
            withTimeoutOrNull(task.timeoutSeconds * 1000L) { task.state.handle.await() } ?: load(task, true)
            watch.cancel()
        }

        /** Reads the setting: once it is set, or on the [last] read, the task ends with it or the fallback. */
        fun load(task: SuspendTask, last: Boolean): Any? {
            val settings = task.module.store.all
            if (task.value in settings || last) {
                task.end(TerminalState(if (task.value in settings) settings[task.value] else task.fallback))
            }
            return task.state.current()
        }
    }
}

/** A task's progress: [handle] is awaited for its end, current() gives its state. */
class TaskHandle {
    val handle = Awaitable()

    @Volatile
    private var state: Any? = null

    fun current() = state

    /** Ends with [result] unless already ended; true if this call ended it. */
    @Synchronized
    fun end(result: Any?): Boolean {
        if (handle.isDone) return false
        state = result
        handle.complete()
        return true
    }
}

/** Something done once; await() suspends until then. */
class Awaitable {
    private val done = CompletableDeferred<Unit>()

    val isDone get() = done.isCompleted

    fun complete() = done.complete(Unit)

    suspend fun await() = done.await()
}

/** The state a loader task ends in, with its [value]. */
open class TerminalState(val value: Any?)

/** A task ended by [error]; code -1 is a failure before loading. */
class ErrorResult(@Suppress("UNUSED_PARAMETER") code: Int, val error: Throwable) : TerminalState(null)

/** Reloads [task]'s setting when a changed key may be its own. [kind] 6 is the setting loader's. */
class TaskCollector(@Suppress("UNUSED_PARAMETER") kind: Int, private val task: SuspendTask) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value == null || value == task.value) SuspendTask.load(task, false)
    }
}

object FlowSupport {
    /** [flow] with a buffer of [capacity] (-1 keeps only the latest item). */
    fun <T> withBuffer(flow: Flow<T>, capacity: Int) = flow.buffer(capacity)
}

/** No added coroutine context. */
object EmptyContext : CoroutineContext by EmptyCoroutineContext

/** Runs suspending blocks on background threads; one's failure stops no other. */
object CoroutineRunner {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Starts [block] with [context]; the handle ends with its result. */
    @JvmStatic
    fun run(context: CoroutineContext, block: suspend (CoroutineScope) -> Any?): TaskHandle {
        val handle = TaskHandle()
        scope.launch(context) { handle.end(block(this)) }
        return handle
    }
}
