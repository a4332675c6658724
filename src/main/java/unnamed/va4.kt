package unnamed

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

enum class ua4 { STARTED, FRAME_INFO_COMPLETE, STREAM_RESULTS_COMPLETE, COMPLETE }

/** A camera frame: its state [f] (a [ua4]) and its listeners [h]. */
class va4 {
    @JvmField val f = m40(ua4.STARTED)
    @JvmField val h: MutableList<Any> = CopyOnWriteArrayList()
}

/** A frame output's result: [a] is the frame it came from. */
class mr7(@JvmField val a: Any?)

/** Completes once, with the first result handed to Q. */
class ur1 : CompletableFuture<Any?>() {
    fun Q(result: Any?) = complete(result)
}

/** A frame output numbered [a]; its result arrives in [b] (a [ur1]). */
abstract class w5(@JvmField val a: Int) {
    @JvmField val b: Any = ur1()
}

/** Told when a frame's value arrives. */
interface gr7 {
    fun c(value: Any?)
}
