package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Holds tasks until a host is dispatched on the executor to run them. */
public final class TaskQueue {
    private final ArrayDeque<ScheduledTask> tasks = new ArrayDeque<>();
    private final Executor executor;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public synchronized void add(ScheduledTask task) {
        tasks.add(task);
    }

    synchronized ScheduledTask poll() {
        return tasks.poll();
    }

    public void schedule(TaskHost host) {
        executor.execute(new DispatchRunnable(host, 1));
    }
}
