/*
 * Runs one of three suspend steps on a SuspendTask, chosen by type: start the task, wait for
 * readiness and then collect the updates flow from its settings, or load the task unless its state
 * is already terminal.
 */
package unnamed

/** Bloque suspendido de la tarea; [type] elige cuál de los tres se ejecuta. */
class BackgroundTaskLambda(
    val task: SuspendTask,
    val type: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        return when (type) {
            0 -> { SuspendTask.start(task); Unit }
            1 -> {
                val executor = task.readiness
                val inner = executor.handle as Awaitable
                inner.await()
                val outer = FlowSupport.withBuffer(task.settings().updates, -1)
                outer.collect(TaskCollector(6, task))
                Unit
            }
            else -> {
                val executor = task.state
                // A terminal state is returned unchanged, so prepare and load are skipped.
                if (executor.current() is TerminalState) return executor.current()
                try {
                    task.prepare()
                } catch (t: Throwable) {
                    // A throw from prepare becomes an ErrorResult and is not propagated.
                    return ErrorResult(-1, t)
                }
                SuspendTask.load(task, false)
            }
        }
    }
}
