package unnamed

class HandlerDispatcher {
    /**
     * Starts empty with room for 16 handlers.
     */
    val handlers = ItemVector(0, arrayOfNulls<EventHandler>(16))

    // Hands the event to each registered handler in turn
    suspend fun dispatch(event: DispatchEvent) {
        val items = handlers.items
        val size = handlers.size
        // Size is read once before the loop, so handlers added during dispatch are not reached.
        for (index in 0 until size) {
            val handler = items[index] as EventHandler
            deliver(handler, CapturedLambda(13, event))
        }
    }
}
