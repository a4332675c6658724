package unnamed;

/** Work that places itself into a TaskQueue and later runs there. */
public abstract class ScheduledTask {
    public abstract void enqueue(TaskQueue queue);

    public abstract void execute(TaskQueue queue);
}
