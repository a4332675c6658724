/*
 * Holds shared default instances and two static helpers for flows. attachFlowOptions wraps the
 * given settings in a FlowOptions and chains it onto a FlowChain. awaitValue runs a consume action
 * on a FlowSource at default priority, then converts whatever the holder contains.
 */
package unnamed

public object CoroutineUtils {
    @JvmField
    public val defaultScope = DefaultScope()

    @JvmField
    public val defaultCallback = CallbackGroup(1)

    @JvmField
    public val defaultHandler = HandlerGroup(1)

    @JvmStatic
    public fun attachFlowOptions(
        chain: FlowChain,
        errorHandler: FlowMode,
        onCompletion: FlowConfig?,
        singleShot: Boolean,
        allowAllTypes: Boolean,
        tag: FlowCallback?
    ): FlowChain {
        // Returns the chain produced by then, so callers must use this return value to keep the
        // added options.
        return chain.then(
            FlowOptions(
                errorHandler,
                onCompletion,
                singleShot,
                allowAllTypes,
                tag
            )
        )
    }

    @JvmStatic
    public suspend fun awaitValue(
        source: FlowSource,
        timeoutMs: Long
    ): Any? {
        val callback = ResultHolder()
        // The action stores its outcome in the holder, which is converted once it has finished.
        source.execute(RunPriority.Default) {
            callback.value = source.consume(timeoutMs)
        }
        // The holder is read as soon as execute returns, and its value is passed through the
        // source's own conversion.
        return source.toResult(callback.value)
    }
}
