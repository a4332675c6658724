package unnamed

import java.util.concurrent.CancellationException

/** Marca de las entradas borradas de un [SparseBuffer]. */
@JvmField
val NO_VALUE: Any = Any()

/**
 * Espera eventos hasta recibir uno en el que todos los elementos estén pulsados.
 */
suspend fun awaitAllPressed(host: Host): ItemBatch {
    var event: ItemBatch
    do {
        event = host.awaitEvent(EventPass.Main)
    } while (!event.items.all { PointerChecks.isPressed(it) })
    return event
}

/**
 * Compacta el SparseBuffer quitando las entradas marcadas con [NO_VALUE].
 */
fun compact(buffer: SparseBuffer) {
    val size = buffer.size
    val elems = buffer.elements
    val ids = buffer.ids

    // write trails read, so live entries slide down in order and ids and elems stay paired by
    // index.
    var write = 0
    for (read in 0 until size) {
        val elem = elems[read]
        if (elem === NO_VALUE) continue
        if (read != write) {
            ids[write] = ids[read]
            elems[write] = elem
            // Only a moved slot is cleared; when read equals write the kept entry stays.
            elems[read] = null
        }
        write++
    }
    buffer.dirty = false
    // Size becomes the live count: size 5 with slots 1 and 3 marked NO_VALUE ends as size 3.
    buffer.size = write
}

/**
 * Espera con timeout y después sigue el arrastre, avisando al listener.
 */
suspend fun runWithTimeout(
    host: Host,
    listener: Listener,
    batch: ItemBatch,
    clickCount: Int,
) {
    try {
        val first = batch.items.first()
        val id = first.id
        val position = first.position
        listener.onStart(
            position,
            if (clickCount > 2) Adjustments.forTripleClick else Adjustments.forDoubleClick,
        )
        // Dos floats NaN empaquetados: posición todavía sin valor.
        val dragPosition = TimerState()
        dragPosition.value = 9205357640488583168L
        val outcome = host.withTimeoutOrNull(host.config().timeoutMillis(), TimeoutBlock(id, dragPosition, null))
            ?: Timeout.Timeout
        when (outcome) {
            Timeout.Cancel -> { listener.onCancel(); return }
            Timeout.Up -> { listener.onFinish(); return }
            Timeout.Drag -> listener.onDrag(dragPosition.value)
            else -> {}
        }
        val continuation = Notifier(listener, 2)
        if (DragSupport.drag(host, id, continuation)) {
            for (change in host.owner.lastEvent.items) {
                if (PointerChecks.isReleased(change)) change.consume()
            }
            listener.onFinish()
        } else {
            listener.onCancel()
        }
    } catch (e: CancellationException) {
        // The listener always hears onCancel before cancellation is rethrown, so the coroutine
        // still cancels.
        listener.onCancel()
        throw e
    }
}

/**
 * Ejecuta el gesto sobre el nodo con el contador de clics de su propietario.
 */
suspend fun launchWithDispatcher(
    scope: ScopeHolder,
    request: Request,
    listener: Listener,
) {
    val executor = scope as PointerNode
    val dispatcher = NodeLookup.requireOwner(executor).settings
    val wrapper = ClickCounter(dispatcher)
    ScopeRunner.run(scope, GestureBlock(wrapper, request, listener, null))
}

/**
 * Procesa el primer elemento: extiende la selección si el bit 1 de modificadores
 * está activo, si no empieza una según el número de clics; siempre cierra la petición.
 */
suspend fun processItem(
    host: Host,
    request: Request,
    counter: ClickCounter,
    batch: ItemBatch,
) {
    val rule = Adjustments.forSingleClick
    val item = batch.items[0]
    // Bit 1 of the modifiers takes the extend path and skips click counting.
    if ((batch.modifierFlags and 1) != 0) {
        // A refused extend returns before the try, so end() runs only after extendTo succeeded.
        if (!request.extendTo(item.position)) return
        try {
            item.consume()
            if (DragSupport.drag(host, item.id, ExtendCallback(1, request))) {
                for (change in host.owner.lastEvent.items) {
                    if (PointerChecks.isReleased(change)) change.consume()
                }
            }
        } finally {
            request.end()
        }
        return
    }
    val policy = counter.clickCount
    // Count 1 is single, 2 is double, and any other value, 0 included, is triple.
    val adjustment = when (policy) {
        1 -> rule
        2 -> Adjustments.forDoubleClick
        else -> Adjustments.forTripleClick
    }
    // A refused begin returns without calling end().
    if (!request.begin(item.position, adjustment, policy)) return
    try {
        val selectionFlag = Flag()
        // The flag starts true only for double or triple adjustments, and releases are consumed
        // only when it is still set after a drag.
        selectionFlag.value = !adjustment.equals(rule)
        val dragged = DragSupport.drag(host, item.id, SelectionCallback(request, adjustment, selectionFlag, 28))
        if (dragged && selectionFlag.value) {
            for (change in host.owner.lastEvent.items) {
                if (PointerChecks.isReleased(change)) change.consume()
            }
        }
    } finally {
        request.end()
    }
}

/**
 * Espera un segundo cambio; si queda dentro del margen sigue el arrastre y emite eventos.
 */
suspend fun waitForTimeout(
    host: Host,
    listener: Listener,
    batch: ItemBatch,
) {
    try {
        val item = batch.items.first()
        val candidate = DragSupport.awaitChange(host, item.id) ?: return
        val slop = DragSupport.slopFor(host.config(), item.type)
        val distance = Offsets.distance(Offsets.minus(item.position, candidate.position))
        // A distance at or beyond the slop, or NaN, returns without notifying the listener.
        if (!(distance < slop)) return
        listener.onStart(candidate.position, PlainAdjustment.instance)
        if (DragSupport.drag(host, candidate.id, Notifier(listener, 1))) {
            for (change in host.owner.lastEvent.items) {
                if (PointerChecks.isReleased(change)) change.consume()
            }
            listener.onFinish()
        } else {
            listener.onCancel()
        }
    } catch (e: CancellationException) {
        listener.onCancel()
        throw e
    }
}
