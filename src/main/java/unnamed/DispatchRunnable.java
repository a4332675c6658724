/*
 * Applies one action to a TaskHost, chosen by kind: 0 sets its signaled flag, 1 calls dispatch,
 * and any other value schedules the host on its own queue.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final TaskHost host;

    @Override
    public final void run() {
        TaskHost taskHost = this.host;
        switch (this.kind) {
            case 0:
                taskHost.signaled = true;
                break;
            case 1:
                taskHost.dispatch();
                break;
            default:
                // A detached host is left alone instead of being queued again.
                if (!taskHost.detached) {
                    TaskQueue queue = taskHost.queue;
                    queue.schedule(taskHost);
                }
                break;
        }
    }

    public DispatchRunnable(TaskHost host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    public final int kind;
}
