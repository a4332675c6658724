package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue2 {
    public final Executor executor;
    public final Object lock;
    public final ArrayList pendingTasks;
    public boolean scheduled;

    public TaskQueue2(Executor executor, QueueCallback callback) {
        this.lock = new Object();
        this.pendingTasks = new ArrayList();
        executor.getClass();
        this.executor = executor;
    }
}
