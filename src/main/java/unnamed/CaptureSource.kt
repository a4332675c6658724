package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

/** One output of a dual-output capture; handed in by the caller. */
interface OutputConfig

enum class CaptureStage { PRE_CAPTURE, POST_CAPTURE }

/** Runs capture stages; each returned result completes when its stage is done. */
interface CaptureSource {
    fun runStages(stages: List<CaptureStage>, zIndex: Int, drawOrder: Int, mode: Int, tag: Any?): List<Deferred<Any?>>
}

typealias ComponentDeferred = CompletableDeferred<Any?>

object Deferreds {
    suspend fun awaitAll(results: List<Deferred<Any?>>) = results.awaitAll()
}
