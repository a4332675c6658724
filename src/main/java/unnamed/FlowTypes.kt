package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Scope for work no caller waits on: background threads, one failure stops no other. */
class DefaultScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** Shared callback and handler sets, told apart by kind. */
class CallbackGroup(@JvmField val kind: Int)

class HandlerGroup(@JvmField val kind: Int)

/** A flow under construction; then gives the chain with the options attached. */
interface FlowChain {
    fun then(options: FlowOptions): FlowChain
}

interface FlowMode

interface FlowConfig

interface FlowCallback

class FlowOptions(
    @JvmField val errorHandler: FlowMode,
    @JvmField val onCompletion: FlowConfig?,
    @JvmField val singleShot: Boolean,
    @JvmField val allowAllTypes: Boolean,
    @JvmField val tag: FlowCallback?,
)

enum class RunPriority { Default }

/** Runs an action at a priority, consumes a value within a timeout and converts it. */
interface FlowSource {
    suspend fun execute(priority: RunPriority, action: () -> Unit)
    fun consume(timeoutMs: Long): Any?
    fun toResult(value: Any?): Any?
}

class ResultHolder {
    @JvmField var value: Any? = null
}
