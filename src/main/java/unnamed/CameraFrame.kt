package unnamed

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

enum class FrameState { STARTED, FRAME_INFO_COMPLETE, STREAM_RESULTS_COMPLETE, COMPLETE }

/** A camera frame: its [state] (a [FrameState]) and its [listeners]. */
class CameraFrame {
    @JvmField val state = AtomicReference(FrameState.STARTED)
    @JvmField val listeners: MutableList<Any> = CopyOnWriteArrayList()

    companion object {
        /** Takes the next listener, of a type this code cannot call: the failure to throw. */
        @JvmStatic fun cannotNotify(listeners: Iterator<*>): RuntimeException = ClassCastException("Cannot notify " + listeners.next())
    }
}

/** A frame output's result: [frame] is the frame it came from. */
class FrameResult(@JvmField val frame: Any?)

/** A frame output numbered [id]; its result arrives in [result] (a [CompletableFuture], completed once). */
abstract class FrameOutput(@JvmField val id: Int) {
    @JvmField val result: Any = CompletableFuture<Any?>()
}

/** Told when a frame's value arrives. */
interface FrameValueListener {
    fun onValue(value: Any?)
}
