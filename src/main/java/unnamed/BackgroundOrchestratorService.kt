package unnamed

import kotlin.concurrent.thread

/**
 * Runs one background job at a time under a ForegroundService: a submitted job waits until the
 * service has started, and stopping drops it. A job asks [ifCurrent] whether it still runs.
 */
object BackgroundOrchestratorService {
    private var pending: Runnable? = null
    private var worker: Thread? = null
    private var started = false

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
        val job = pending ?: return
        pending = null
        worker = thread(name = "background-job") { job.run() }
    }

    /** The service is gone or the job was stopped. */
    @Synchronized
    fun stop() {
        started = false
        pending = null
        worker = null
    }

    /** Runs [block] only if the calling job was not stopped or replaced; [last] ends the job. */
    @Synchronized
    fun ifCurrent(last: Boolean, block: () -> Unit): Boolean {
        if (worker !== Thread.currentThread()) return false
        if (last) {
            worker = null
            started = false
        }
        block()
        return true
    }

    @Synchronized
    fun isRunning() = pending != null || worker != null
}
