package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// In Robolectric's sandbox: kotlinx's probe of android.os.Build then leaves the JVM's own copy unbroken
@RunWith(RobolectricTestRunner::class)
class UiGesturesTest {
    /**
     * Long press after 200 ms, a next tap within 150 ms counts as another click, and a move of
     * more than 10 px leaves the slop. The scripts' waits of 250 to 300 ms and gaps of 50 to 100
     * ms are set against these limits.
     */
    private val settings = PointerSettings(longPressMillis = 200, doubleTapMillis = 150, touchSlop = 10f)
    private val node = PointerNode(object : NodeOwner { override val settings = this@UiGesturesTest.settings })
    private val log = mutableListOf<String>()
    /**
     * Each request method returns list add (always true) combined with this flag, so setting it
     * false makes the node see every begin, extend and drag as refused.
     */
    private var accept = true
    private val request = object : Request {
        override fun begin(position: Long, adjustment: PlainAdjustment, clickCount: Int) =
            log.add("begin ${x(position)} ${name(adjustment)} $clickCount") && accept
        override fun extendTo(position: Long) = log.add("extend ${x(position)}") && accept
        override fun dragTo(position: Long, adjustment: PlainAdjustment) = log.add("to ${x(position)}") && accept
        override fun end() { log.add("end") }
    }
    private val listener = object : Listener {
        override fun onStart(position: Long, adjustment: PlainAdjustment) { log.add("start ${x(position)} ${name(adjustment)}") }
        override fun onDrag(position: Long) { log.add("drag ${x(position)}") }
        override fun onFinish() { log.add("finish") }
        override fun onCancel() { log.add("cancel") }
    }

    /**
     * Only x is logged, because every event here has y = 0.
     */
    private fun x(p: Long) = Offsets.x(p).toInt()
    /**
     * Maps the shared adjustment instances to short log names; any other instance logs as plain.
     */
    private fun name(a: PlainAdjustment) = when (a) {
        Adjustments.forSingleClick -> "char"
        Adjustments.forDoubleClick -> "word"
        Adjustments.forTripleClick -> "para"
        else -> "plain"
    }

    /** Sends pointer 1 at time [t] pressed at each of [xs] (a press unless [down] is false), then lifts it if [up]. */
    private suspend fun press(
        t: Long, vararg xs: Int, type: Int = PointerItem.MOUSE, mods: Int = 0, down: Boolean = true, up: Boolean = true,
    ): List<PointerItem> {
        // Each x becomes a pressed step, and with up the last x is repeated unpressed. For
        // example, press(0, 5, 8) sends presses at 5 and 8, then a release at 8.
        val steps = xs.map { it to true } + if (up) listOf(xs.last() to false) else emptyList()
        // This is the previous pressed state of the first item: false makes it a new press, while
        // true (down = false) continues a pointer that is still held.
        var prev = !down
        // Each item goes alone in its own batch with the given modifiers. After all items, five
        // yields let the gesture coroutine handle them before the caller goes on.
        return steps.map { (px, pressed) ->
            PointerItem(1, Offsets.of(px.toFloat(), 0f), pressed, prev, type, t).also {
                prev = pressed
                node.onEvent(ItemBatch(listOf(it), mods))
            }
        }.also { repeat(5) { yield() } }
    }

    /**
     * runBlocking keeps both coroutines on one thread. The first yield lets the gesture start
     * waiting before the script sends events, and the cancel lets runBlocking return even if the
     * gesture is still waiting.
     */
    private fun run(gesture: suspend () -> Unit, script: suspend () -> Unit) = runBlocking {
        val job = launch { gesture() }
        yield()
        script()
        job.cancel()
    }

    @Test
    fun shiftClickExtendsAndDoubleClickBegins() = run({ launchWithDispatcher(node, request, listener) }) {
        // Modifier 1 marks shift: the shift press extends to 5 and then 8 and consumes its
        // release. A plain single click begins with count 1 but leaves its release unconsumed,
        // while the double click's release is consumed.
        val shift = press(0, 5, 8, mods = 1)
        val single = press(1000, 40)
        val double = press(1100, 40)
        assertEquals(listOf("extend 5", "extend 8", "end", "begin 40 char 1", "end", "begin 40 word 2", "end"), log)
        assertTrue(shift.last().consumed)
        assertFalse(single.last().consumed)
        assertTrue(double.last().consumed)
    }

    @Test
    fun mouseSelectionRules() = run({ launchWithDispatcher(node, request, listener) }) {
        // While refused, the log holds the extend and the begin but no end after either.
        accept = false
        press(0, 5, mods = 1) // refused extend: no end
        press(1000, 40) // refused begin: no end
        accept = true
        press(1100, 40); press(1200, 40); press(1300, 40) // 2, 3 and 4 clicks
        val dragged = press(5000, 1, 30) // a taken drag consumes the release of a single click
        press(5100, 30, 60) // a far press counts from 1 again
        assertEquals(listOf("extend 5", "begin 40 char 1", "begin 40 word 2", "end", "begin 40 para 3", "end",
            "begin 40 para 4", "end", "begin 1 char 1", "to 30", "end", "begin 30 char 1", "to 60", "end"), log)
        assertTrue(dragged.last().consumed)
    }

    @Test
    fun touchSelectionRules() {
        run({ launchWithDispatcher(node, request, listener) }) {
            // Type 1 marks a touch pointer. Holding 300 ms passes the 200 ms long press, so a
            // plain start is logged, then a drag to 30 on the next move and finish on the lift.
            press(0, 5, type = 1, up = false); delay(300) // long press within the slop
            press(0, 30, type = 1, down = false)
            // Moving from 5 to 30 leaves the 10 px slop before the long press, so this gesture
            // logs nothing.
            press(1000, 5, 30, type = 1, up = false); delay(300); press(1000, 30, type = 1, down = false) // moved off
            press(2000, 5, type = 1) // a quick tap: nothing yet
            press(2100, 5, type = 1) // double tap lifted
            press(4000, 40, type = 1); press(4100, 40, 45, 60, 70, type = 1) // double tap dragged past the slop
            press(6000, 5, type = 1); press(6050, 5, type = 1) // double tap
            press(6100, 5, type = 1, up = false); delay(300); press(6100, 9, type = 1, down = false) // triple, held
            // This pointer is still down when run cancels the job, which the listener sees as
            // cancel after its plain start.
            press(8000, 5, type = 1, up = false); delay(300) // cancelled while held
        }
        assertEquals(listOf("start 5 plain", "drag 30", "finish", "start 5 word", "finish", "start 40 word", "drag 60",
            "drag 70", "finish", "start 5 word", "finish", "start 5 para", "drag 9", "finish", "start 5 plain", "cancel"), log)
    }

    @Test
    fun suspendTaskFunctionTaps() {
        // One controller serves both runs.
        val controller = GestureController(request, listener)
        run({ suspendTaskFunction(controller, node, 3) }) { press(0, 5, type = 1) }
        run({ suspendTaskFunction(controller, node, 2) }) {
            press(0, 7, type = 1); press(50, 7, type = 1)
            // This single tap is logged only after the 250 ms wait outlasts the 150 ms window for
            // a second tap. The press held for 300 ms that follows logs no tap.
            press(1000, 9, type = 1); delay(250)
            press(2000, 9, type = 1, up = false); delay(300); press(2000, 9, type = 1, down = false); delay(250) // no tap
        }
        assertEquals(listOf("begin 5 plain 1", "end", "begin 7 word 2", "end", "begin 9 plain 1", "end"), log)
    }

    @Test
    fun dispatcherReachesHandlersPresentAtStart() = runBlocking {
        val dispatcher = HandlerDispatcher()
        val seen = mutableListOf<String>()
        val event = object : DispatchEvent {}
        val late = object : EventHandler { override suspend fun onEvent(event: DispatchEvent) { seen += "late" } }
        // There are seventeen handlers, and the first adds one more during dispatch. Only the 17
        // present when dispatch starts are expected to run, while the list still grows to 18.
        repeat(17) { i ->
            dispatcher.handlers.add(object : EventHandler {
                override suspend fun onEvent(event: DispatchEvent) {
                    seen += "h$i"
                    if (i == 0) dispatcher.handlers.add(late)
                }
            })
        }
        dispatcher.dispatch(event)
        assertEquals((0 until 17).map { "h$it" }, seen)
        assertEquals(18, dispatcher.handlers.size)
    }

    @Test
    fun compactKeepsLiveEntriesInOrder() {
        // Size 5, NO_VALUE in the second and fourth slots, and dirty set: compacting keeps ids 1,
        // 3 and 5 with their values in order, sets the size to 3 and clears dirty.
        val buffer = SparseBuffer(5, intArrayOf(1, 2, 3, 4, 5), arrayOf("a", NO_VALUE, "c", NO_VALUE, "e"), true)
        compact(buffer)
        assertEquals(3, buffer.size)
        assertFalse(buffer.dirty)
        assertEquals(listOf(1, 3, 5), buffer.ids.take(3))
        assertEquals(listOf("a", "c", "e"), buffer.elements.take(3))
    }
}
