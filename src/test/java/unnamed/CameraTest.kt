/*
 * Unit tests for camera helpers. They cover mapping CameraAccessException and other exceptions to
 * integer codes, equality of a two-output config, a capture request that completes only after
 * every stage result, and a collector that advances a frame's state. Out is a minimal OutputConfig
 * data class, so DualOutConfig's equality and toString can be checked against known text. The
 * capture test runs inside runBlocking and calls yield so the launched request reaches each await
 * before the test completes the next result.
 */
package unnamed

import android.hardware.camera2.CameraAccessException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * A data class gives value equality and the Out(name=a) text that appears inside
     * DualOutConfig's toString.
     */
    private data class Out(val name: String) : OutputConfig

    @Test
    fun cameraExceptionsMapToErrorCodes() {
        // 1000 is not one of the listed reasons, so it falls to code 11, the same code a plain
        // RuntimeException gets.
        val codes = listOf(CameraAccessException.CAMERA_ERROR, CameraAccessException.CAMERA_IN_USE,
            CameraAccessException.MAX_CAMERAS_IN_USE, CameraAccessException.CAMERA_DISABLED,
            CameraAccessException.CAMERA_DISCONNECTED, 1000).map { UploadNotifications.mapCameraException(CameraAccessException(it)) }
        // In order: CAMERA_ERROR 0, CAMERA_IN_USE 1, MAX_CAMERAS_IN_USE 2, CAMERA_DISABLED 3,
        // CAMERA_DISCONNECTED 6.
        assertEquals(listOf(0, 1, 2, 3, 6, 11), codes)
        assertEquals(7, UploadNotifications.mapCameraException(IllegalArgumentException()))
        assertEquals(8, UploadNotifications.mapCameraException(SecurityException()))
        assertEquals(11, UploadNotifications.mapCameraException(RuntimeException()))
    }

    @Test
    fun dualOutConfigComparesBothOutputs() {
        val config = DualOutConfig(Out("a"), Out("b"))
        assertEquals(config, DualOutConfig(Out("a"), Out("b")))
        assertEquals(config.hashCode(), DualOutConfig(Out("a"), Out("b")).hashCode())
        assertNotEquals(config, DualOutConfig(Out("a"), Out("c")))
        // A different primary output alone is enough to make the configs unequal, so the order of
        // the two outputs matters.
        assertNotEquals(config, DualOutConfig(Out("b"), Out("b")))
        assertEquals("DualOutConfig{primaryOutConfig=Out(name=a), secondaryOutConfig=Out(name=b)}", config.toString())
    }

    @Test
    fun captureCompletesAfterEveryStageResult() = runBlocking {
        val asked = ArrayList<List<CaptureStage>>()
        val results = listOf(CompletableDeferred<Any?>(), CompletableDeferred<Any?>())
        // The fake source records the stages it is asked for and hands back the same two deferreds
        // on every call.
        val source = object : CaptureSource {
            override fun runStages(stages: List<CaptureStage>, zIndex: Int, drawOrder: Int, mode: Int, tag: Any?): List<Deferred<Any?>> {
                asked += stages
                return results
            }
        }
        val done = CompletableDeferred<Any?>()
        // With a last argument of 0 the request asks for POST_CAPTURE, and with 1 it asks for
        // PRE_CAPTURE, as the recorded stages show.
        launch { CaptureRequestLambda(done, source, 0, 2, 0).invoke(null) }
        yield()
        results[0].complete(Unit)
        yield()
        // One of two results is not enough; done stays incomplete until every stage result
        // arrives.
        assertFalse(done.isCompleted)
        results[1].complete(Unit)
        done.await()
        // Both deferreds are already complete, so this second request returns without waiting.
        CaptureRequestLambda(CompletableDeferred(), source, 0, 2, 1).invoke(null)
        assertEquals(listOf(listOf(CaptureStage.POST_CAPTURE), listOf(CaptureStage.PRE_CAPTURE)), asked)
    }

    @Test
    fun frameInfoAdvancesTheFrameState() {
        val frame = CameraFrame()
        val collector = FrameStateCollector(frame)
        // The first value completes the result future with a FrameResult for that frame and moves
        // the state to FRAME_INFO_COMPLETE.
        collector.onValue("frame-1")
        assertEquals("frame-1", ((collector.result as CompletableFuture<*>).get() as FrameResult).frame)
        assertEquals(FrameState.FRAME_INFO_COMPLETE, frame.state.get())
        // A second value in that state throws, and the message ends with the state name followed
        // by a trailing space.
        val e = assertThrows(IllegalStateException::class.java) { collector.onValue("frame-1") }
        assertTrue(e.message!!.endsWith("State is FRAME_INFO_COMPLETE "))

        // Starting from STREAM_RESULTS_COMPLETE, frame info finishes the frame and the state
        // becomes COMPLETE.
        frame.state.set(FrameState.STREAM_RESULTS_COMPLETE)
        collector.onValue("frame-1")
        assertEquals(FrameState.COMPLETE, frame.state.get())

        val listened = CameraFrame()
        // A String listener can't be cast to the listener type, so onValue throws, but the state
        // has already advanced by then.
        listened.listeners += "listener"
        assertThrows(ClassCastException::class.java) { FrameStateCollector(listened).onValue("frame-2") }
        assertEquals(FrameState.FRAME_INFO_COMPLETE, listened.state.get())
    }
}
