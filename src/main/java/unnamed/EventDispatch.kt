package unnamed

/** Growable array: the first [size] slots of [items] are in use. */
class ItemVector<T>(var size: Int, var items: Array<T?>) {
    fun add(item: T) {
        if (size == items.size) items = items.copyOf(size * 2 + 1)
        items[size++] = item
    }
}

/** An event the caller sends through a [HandlerDispatcher]. */
interface DispatchEvent

/** Takes the events of a [HandlerDispatcher]. */
interface EventHandler {
    suspend fun onEvent(event: DispatchEvent)
}

/** Supplies the event it captured; [kind] changes nothing here. */
class CapturedLambda(kind: Int, private val event: DispatchEvent) : () -> DispatchEvent {
    override fun invoke() = event
}

/** Hands [handler] the event [source] supplies. */
suspend fun deliver(handler: EventHandler, source: () -> DispatchEvent) = handler.onEvent(source())
