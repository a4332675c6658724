package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlin.math.sqrt

/** Pass of a pointer event through the nodes; the gestures here read the main pass. */
enum class EventPass { Main }

/** One pointer of a batch: packed position ([Offsets]), pressed now and before, pointer type, time. */
class PointerItem(
    val id: Long,
    val position: Long,
    val pressed: Boolean,
    val previousPressed: Boolean,
    val type: Int = TOUCH,
    val uptimeMillis: Long = 0,
) {
    var consumed = false
        private set

    fun consume() { consumed = true }

    companion object { const val TOUCH = 1; const val MOUSE = 2 }
}

/** The pointers of one event and the keyboard modifiers held with it (value 1: shift). */
class ItemBatch(val items: List<PointerItem>, val modifierFlags: Int = 0)

object PointerChecks {
    @JvmStatic fun isPressed(item: PointerItem) = item.pressed

    /** A release that nothing has consumed yet. */
    @JvmStatic fun isReleased(item: PointerItem) = !item.consumed && item.previousPressed && !item.pressed
}

/** Offsets packed in a Long: x's float bits high, y's low. */
object Offsets {
    @JvmStatic fun of(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
    @JvmStatic fun x(offset: Long) = Float.fromBits((offset ushr 32).toInt())
    @JvmStatic fun y(offset: Long) = Float.fromBits(offset.toInt())
    @JvmStatic fun minus(a: Long, b: Long) = of(x(a) - x(b), y(a) - y(b))
    @JvmStatic fun distance(offset: Long) = sqrt(x(offset) * x(offset) + y(offset) * y(offset))
}

/** Gesture timings (ms) and touch slop (px) of the view that hosts the nodes. */
class PointerSettings(val longPressMillis: Long = 400, val doubleTapMillis: Long = 300, val touchSlop: Float = 18f) {
    fun timeoutMillis() = longPressMillis
}

/** What a node is attached to (the hosting view). */
interface NodeOwner { val settings: PointerSettings }

/** Scope a pointer gesture runs in. */
interface ScopeHolder

typealias InputScope = ScopeHolder

/** Pointer input node: its owner hands it event batches, which the running gesture reads in order. */
class PointerNode(var owner: NodeOwner? = null) : ScopeHolder {
    /** The batch read last: the current event. */
    var lastEvent = ItemBatch(emptyList())
    private val events = Channel<ItemBatch>(Channel.UNLIMITED)

    fun onEvent(batch: ItemBatch) { events.trySend(batch) }

    suspend fun nextEvent() = events.receive().also { lastEvent = it }
}

object NodeLookup {
    @JvmStatic fun requireOwner(node: PointerNode) = checkNotNull(node.owner) { "The node is not attached" }
}

/** Where a gesture reads pointer events: a pointer host. */
interface Host {
    /** The node whose last batch is the current event. */
    val owner: PointerNode

    suspend fun awaitEvent(pass: EventPass): ItemBatch

    fun config(): PointerSettings

    /** Runs [block], or gives null once [millis] have passed. */
    suspend fun <T> withTimeoutOrNull(millis: Long, block: suspend (Host) -> T): T? =
        kotlinx.coroutines.withTimeoutOrNull(millis) { block(this@Host) }
}

object ScopeRunner {
    /** Runs [block] for one gesture after another on [scope]'s node; each next gesture waits until all pointers are up. */
    @JvmStatic suspend fun run(scope: ScopeHolder, block: suspend (Host) -> Unit) {
        val node = scope as PointerNode
        val host = object : Host {
            override val owner = node
            override suspend fun awaitEvent(pass: EventPass) = node.nextEvent()
            override fun config() = NodeLookup.requireOwner(node).settings
        }
        while (currentCoroutineContext().isActive) {
            block(host)
            while (node.lastEvent.items.any { it.pressed }) node.nextEvent()
        }
    }
}

object DragSupport {
    /** Follows pointer [id], handing [onDrag] each change: true once it lifts, false if it goes or is consumed. */
    suspend fun drag(host: Host, id: Long, onDrag: (PointerItem) -> Unit): Boolean {
        while (true) {
            val item = host.awaitEvent(EventPass.Main).items.firstOrNull { it.id == id } ?: return false
            if (!item.pressed) return true
            if (item.consumed) return false
            onDrag(item)
        }
    }

    /** The pointer's latest change once it has stayed down for the long-press time; null if it lifts or is consumed first. */
    suspend fun awaitChange(host: Host, id: Long): PointerItem? {
        var last = host.owner.lastEvent.items.firstOrNull { it.id == id } ?: return null
        val ended = host.withTimeoutOrNull(host.config().timeoutMillis()) {
            while (true) {
                val item = it.awaitEvent(EventPass.Main).items.firstOrNull { c -> c.id == id }
                if (item == null || !item.pressed || item.consumed) break
                last = item
            }
        }
        return if (ended == null) last else null
    }

    /** How far a pointer of [type] moves before it drags: the touch slop, one pixel for a mouse. */
    fun slopFor(settings: PointerSettings, type: Int) = if (type == PointerItem.MOUSE) 1f else settings.touchSlop
}

/** Sparse id to element table: removed slots hold [NO_VALUE] until [compact]; [dirty] says some may. */
class SparseBuffer(var size: Int, val ids: IntArray, val elements: Array<Any?>, var dirty: Boolean = false)
