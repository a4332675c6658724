package unnamed

import kotlin.concurrent.thread

/**
 * Runs one background job at a time under a ForegroundService: a submitted job waits until the
 * service has started, and stopping drops it. A job asks [ifCurrent] whether it still runs. A job
 * submitted after the service was told to stop waits for its next instance.
 */
object BackgroundOrchestratorService {
    private var pending: Runnable? = null
    private var worker: Thread? = null
    private var started = false
    /** The service was told to stop after its job was dropped or ended, so its end drops no later job. */
    private var stopping = false

    /** Replaces any job with [job], run at once if the service is up. */
    @Synchronized
    fun submit(job: Runnable) {
        worker = null
        pending = job
        if (started) begin()
    }

    /** The service is up: runs the pending job. */
    @Synchronized
    fun begin() {
        started = true
        stopping = false
        val job = pending ?: return
        pending = null
        worker = thread(name = "background-job") { job.run() }
    }

    /** The job was stopped. */
    @Synchronized
    fun stop() {
        started = false
        stopping = true
        pending = null
        worker = null
    }

    /** The service is gone: unless it was told to stop here, its end stops the job. */
    @Synchronized
    fun end() {
        if (!stopping) stop()
        started = false
        stopping = false
    }

    /** Runs [block] only if the calling job was not stopped or replaced; [last] ends the job. */
    @Synchronized
    fun ifCurrent(last: Boolean, block: () -> Unit): Boolean {
        if (worker !== Thread.currentThread()) return false
        if (last) {
            worker = null
            started = false
            stopping = true
        }
        block()
        return true
    }

    @Synchronized
    fun isRunning() = pending != null || worker != null
}
