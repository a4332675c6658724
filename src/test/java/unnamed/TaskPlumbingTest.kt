/*
 * Exercises the task and coroutine plumbing one piece at a time. On a queue whose executor runs
 * tasks inline, a DispatchRunnable delivers a DeferredCallTask only while its host is attached.
 * CallbackRunnable is checked with null callbacks for each kind. A SuspendBody first suspends;
 * resumed through SuspendContinuation, it passes its result through BaseContinuation and
 * ContinuationWrapper to the completion. The flow helpers and fixesSuspendFunction route calls to
 * a chain, a source and a single client.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: kotlinx-coroutines looks for android.os.Build, which a plain JVM cannot initialize.
@RunWith(RobolectricTestRunner::class)
class TaskPlumbingTest {
    @Test
    fun deferredCallRunsWhenAnAttachedHostIsDispatched() {
        val calls = mutableListOf<List<Any?>>()
        // Each task runs on the calling thread, so its effects are visible as soon as run returns.
        val queue = TaskQueue(Executor { it.run() })
        val host = TaskHost(queue)
        val items = arrayListOf<Any>(1)
        DeferredCallTask({ v, list, extra -> calls += listOf(v, list, extra) }, "v", items).enqueue(queue)
        host.detached = true
        DispatchRunnable(host, 2).run()
        // While the host is detached, the dispatch delivers nothing.
        assertTrue(calls.isEmpty())
        host.detached = false
        DispatchRunnable(host, 2).run()
        // The call receives the value, the same list and null as its third argument.
        assertEquals(listOf(listOf("v", items, null)), calls)
        DispatchRunnable(host, 0).run()
        assertTrue(host.signaled)
        assertThrows(NullPointerException::class.java) { CallbackTaskQueue(null, object : QueueCallback {}) }
    }

    @Test
    fun callbackRunnableSkipsNullOnlyForKinds1And2() {
        var count = 0
        // Every kind from 0 to 4 invokes a non-null callback once.
        for (kind in 0..4) CallbackRunnable({ count++ }, kind).run()
        assertEquals(5, count)
        CallbackRunnable(null, 1).run()
        CallbackRunnable(null, 2).run()
        for (kind in listOf(0, 3, 4)) assertThrows(NullPointerException::class.java) { CallbackRunnable(null, kind).run() }
    }

    @Test
    fun suspendedBodyResumesThroughTheWrapper() {
        val context = object : ExecutionContext {}
        val results = mutableListOf<Any?>()
        val done = object : Continuation {
            override fun getContext() = context
            override fun resumeWith(result: Any?) { results += result }
        }
        val wrapper = ContinuationWrapper(done, context)
        val outer = object : BaseContinuation(wrapper) { override fun invokeSuspend(result: Any?) = result }
        // The body suspends until the sign bit of resultState is set. Once resumed, it returns the
        // resumed value with "!" appended.
        val body = SuspendBody { _, c -> if (c.resultState and Int.MIN_VALUE == 0) COROUTINE_SUSPENDED else "${c.result}!" }
        val frame = SuspendContinuation(body, outer)
        assertSame(COROUTINE_SUSPENDED, body.execute(null, frame))
        // "x" becomes "x!" in the body and passes unchanged through outer and the wrapper to done.
        frame.resumeWith("x")
        assertEquals(listOf("x!"), results)
        assertSame(outer, frame.callerFrame)
        assertSame(context, frame.context)
        // The wrapper is the outermost frame, so it has no caller.
        assertNull(wrapper.callerFrame)
    }

    @Test
    fun flowHelpersAndFixesRouteToTheirSources() = runBlocking {
        val attached = mutableListOf<FlowOptions>()
        val chain = object : FlowChain { override fun then(options: FlowOptions) = also { attached += options } }
        val mode = object : FlowMode {}
        assertSame(chain, CoroutineUtils.attachFlowOptions(chain, mode, null, true, false, null))
        // The mode becomes the error handler, followed by the two flags in the order given.
        assertEquals(listOf(mode, true, false), attached.map { listOf(it.errorHandler, it.singleShot, it.allowAllTypes) }.single())
        val source = object : FlowSource {
            override suspend fun execute(priority: RunPriority, action: () -> Unit) = action()
            override fun consume(timeoutMs: Long) = timeoutMs * 2
            override fun toResult(value: Any?) = "r$value"
        }
        // consume doubles 5 to 10, and toResult turns that into "r10".
        assertEquals("r10", CoroutineUtils.awaitValue(source, 5))

        var made = 0
        val provider = object : ReceiverProvider() {
            override fun createClient() = object : Client {
                override suspend fun fetch() = "fetched"
                override fun primaryTask() = object : AwaitableJob { override suspend fun awaitResult() = "primary" }
                override fun secondaryTask() = "not a job"
            }.also { made++ }
        }
        assertEquals(listOf("fetched", "primary"), listOf(fixesSuspendFunction(provider, 0), fixesSuspendFunction(provider, 1)))
        // assertThrows takes a plain lambda, so the suspend call needs its own runBlocking.
        // secondaryTask returns a String rather than an AwaitableJob.
        assertThrows(ClassCastException::class.java) { runBlocking { fixesSuspendFunction(provider, 2) } }
        // One client served all three calls.
        assertEquals(1, made)
    }
}
