package unnamed

import kotlin.coroutines.Continuation

/** The text side of a touch selection: told where it starts and moves, and how it ends. */
interface Listener {
    fun onStart(position: Long, adjustment: PlainAdjustment)
    fun onDrag(position: Long)
    fun onFinish()
    fun onCancel()
}

/** The text side of a mouse selection: each call says whether the selection took it. */
interface Request {
    fun begin(position: Long, adjustment: PlainAdjustment, clickCount: Int): Boolean
    fun extendTo(position: Long): Boolean
    fun dragTo(position: Long, adjustment: PlainAdjustment): Boolean
    fun end()
}

/** How a selected range snaps to the text; this plain one keeps it as it is. */
open class PlainAdjustment {
    /** The range [start, end) of [text] widened to this adjustment's unit. */
    open fun adjust(text: CharSequence, start: Int, end: Int): IntRange = start until end

    companion object { @JvmField val instance = PlainAdjustment() }
}

object Adjustments {
    /** At least one character. */
    @JvmField val forSingleClick: PlainAdjustment = object : PlainAdjustment() {
        override fun adjust(text: CharSequence, start: Int, end: Int) =
            if (start == end && end < text.length) start..end else start until end
    }

    /** Whole words. */
    @JvmField val forDoubleClick = snap { it.isLetterOrDigit() }

    /** Whole paragraphs. */
    @JvmField val forTripleClick = snap { it != '\n' }

    private fun snap(inUnit: (Char) -> Boolean): PlainAdjustment = object : PlainAdjustment() {
        override fun adjust(text: CharSequence, start: Int, end: Int): IntRange {
            var s = start
            var e = end
            while (s > 0 && inUnit(text[s - 1])) s--
            while (e < text.length && inUnit(text[e])) e++
            return s until e
        }
    }
}

/** Counts clicks in a row: a press soon after the last and near it adds one, any other starts again at 1. */
class ClickCounter(private val settings: PointerSettings) {
    var clickCount = 0
        private set
    private var last: PointerItem? = null

    fun update(down: PointerItem) {
        val prev = last
        clickCount = if (prev != null && down.uptimeMillis - prev.uptimeMillis < settings.doubleTapMillis &&
            Offsets.distance(Offsets.minus(down.position, prev.position)) < settings.touchSlop) clickCount + 1 else 1
        last = down
    }
}

class TimerState { var value = 0L }

class Flag { var value = false }

/** How a repeated touch press ended: [Timeout] when it stayed down past the long-press time. */
enum class Timeout { Timeout, Cancel, Up, Drag }

/** Reads a repeated press: Up if it lifts, Cancel if it is consumed, Drag (its position put in [dragPosition]) past the slop. */
class TimeoutBlock(private val id: Long, private val dragPosition: TimerState, completion: Continuation<*>?) : suspend (Host) -> Timeout {
    override suspend fun invoke(host: Host): Timeout {
        val down = host.owner.lastEvent.items.first { it.id == id }
        while (true) {
            val item = host.awaitEvent(EventPass.Main).items.firstOrNull { it.id == id } ?: return Timeout.Cancel
            if (item.consumed) return Timeout.Cancel
            if (!item.pressed) return Timeout.Up
            if (Offsets.distance(Offsets.minus(item.position, down.position)) >= DragSupport.slopFor(host.config(), item.type)) {
                item.consume()
                dragPosition.value = item.position
                return Timeout.Drag
            }
        }
    }
}

/** Hands each drag change to the listener and consumes it; [kind] tells the gesture and changes nothing here. */
class Notifier(private val listener: Listener, kind: Int) : (PointerItem) -> Unit {
    override fun invoke(item: PointerItem) {
        listener.onDrag(item.position)
        item.consume()
    }
}

/** Extends the selection to each drag change; a change taken is consumed. */
class ExtendCallback(kind: Int, private val request: Request) : (PointerItem) -> Unit {
    override fun invoke(item: PointerItem) {
        if (request.extendTo(item.position)) item.consume()
    }
}

/** Drags the selection with [adjustment]; a change taken is consumed and sets [taken]. */
class SelectionCallback(private val request: Request, private val adjustment: PlainAdjustment, private val taken: Flag, kind: Int) :
    (PointerItem) -> Unit {
    override fun invoke(item: PointerItem) {
        if (request.dragTo(item.position, adjustment)) {
            item.consume()
            taken.value = true
        }
    }
}

/** One selection gesture: a mouse press selects by its clicks, a touch long press or repeated press drags a selection. */
class GestureBlock(
    private val counter: ClickCounter,
    private val request: Request,
    private val listener: Listener,
    completion: Continuation<*>?,
) : suspend (Host) -> Unit {
    override suspend fun invoke(host: Host) {
        val down = awaitAllPressed(host)
        val item = down.items[0]
        counter.update(item)
        when {
            item.type == PointerItem.MOUSE -> processItem(host, request, counter, down)
            counter.clickCount == 1 -> waitForTimeout(host, listener, down)
            else -> runWithTimeout(host, listener, down, counter.clickCount)
        }
    }
}

/** A text field's pointer input, reported to its [request] and [listener]. */
class GestureController(val request: Request, val listener: Listener) {
    /** The whole selection gesture. */
    suspend fun handleInput(scope: InputScope) = launchWithDispatcher(scope, request, listener)

    /** Selects at [position] as [clicks] clicks do: one places the cursor, more select a word. */
    fun select(position: Long, clicks: Int) {
        if (request.begin(position, if (clicks == 1) PlainAdjustment.instance else Adjustments.forDoubleClick, clicks)) request.end()
    }

    companion object {
        /** Taps place the cursor, double taps select a word. */
        @JvmStatic suspend fun processInput(controller: GestureController, scope: InputScope) =
            detectGestures(scope, GestureHandler(controller, 2), GestureHandler(controller, 1))
    }
}

/** A tap callback that selects as [clicks] clicks. */
class GestureHandler(private val controller: GestureController, private val clicks: Int) : (Long) -> Unit {
    override fun invoke(position: Long) = controller.select(position, clicks)
}

/** Reports taps to [onTap]; with [onDoubleTap], a second tap within the double-tap time goes there instead. */
suspend fun detectGestures(scope: InputScope, onDoubleTap: ((Long) -> Unit)?, onTap: (Long) -> Unit) =
    ScopeRunner.run(scope) { host ->
        val first = awaitTap(host) ?: return@run
        val second = if (onDoubleTap == null) null else host.withTimeoutOrNull(host.config().doubleTapMillis) { awaitTap(it) }
        if (second == null) onTap(first) else onDoubleTap!!(second)
    }

/** Where a press lifts within the long-press time; null for a long or consumed press. */
private suspend fun awaitTap(host: Host): Long? {
    val id = awaitAllPressed(host).items[0].id
    return host.withTimeoutOrNull(host.config().timeoutMillis()) { h ->
        var item: PointerItem?
        do {
            item = h.awaitEvent(EventPass.Main).items.firstOrNull { it.id == id }
        } while (item != null && item.pressed && !item.consumed)
        item?.takeIf { PointerChecks.isReleased(it) }?.position
    }
}
