package unnamed

/** Ejecuta la etapa posterior (phase 0) o previa a la captura y completa el diferido. */
class CaptureRequestLambda(
    val deferred: ComponentDeferred,
    val source: CaptureSource,
    val zIndex: Int,
    val drawOrder: Int,
    val phase: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        val phases = if (phase == 0) listOf(CaptureStage.POST_CAPTURE) else listOf(CaptureStage.PRE_CAPTURE)
        val deferredResult = source.runStages(phases, zIndex, drawOrder, 1, null)
        // The deferred completes only after every stage result has been awaited.
        Deferreds.awaitAll(deferredResult)
        deferred.complete(null)
        return Unit
    }
}
