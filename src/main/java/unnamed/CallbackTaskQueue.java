/*
 * Holds the state of a queue of callbacks: the executor they run on, a lock object, the list of
 * pending tasks and whether a run is scheduled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class CallbackTaskQueue {
    public final Executor executor;
    public final Object lock;
    public final ArrayList pendingTasks;
    public boolean scheduled;

    public CallbackTaskQueue(Executor executor, QueueCallback callback) {
        this.lock = new Object();
        this.pendingTasks = new ArrayList();
        // A null executor fails here with NullPointerException rather than when it is first used.
        Objects.requireNonNull(executor);
        this.executor = executor;
    }
}
