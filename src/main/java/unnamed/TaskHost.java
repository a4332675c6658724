package unnamed;

/** Runs its queue's tasks when dispatched; a detached host is no longer scheduled. */
public final class TaskHost {
    public final TaskQueue queue;
    public boolean signaled;
    public boolean detached;

    public TaskHost(TaskQueue queue) {
        this.queue = queue;
    }

    public void dispatch() {
        for (ScheduledTask task; (task = queue.poll()) != null; ) {
            task.execute(queue);
        }
    }
}
