/*
 * A ScheduledTask that captures an owner, a value and a list at construction and, when executed,
 * passes them to the owner's process call with a null third argument.
 */
package unnamed;

import java.util.ArrayList;

public final class DeferredCallTask extends ScheduledTask {
    public final Object value;
    public final ItemsProcessor owner;
    public final ArrayList items;

    public DeferredCallTask(final ItemsProcessor owner, final Object value, final ArrayList items) {
        this.owner = owner;
        this.value = value;
        this.items = items;
    }

    @Override
    public final void enqueue(TaskQueue queue) {
        queue.add(this);
    }

    @Override
    public final void execute(TaskQueue queue) {
        this.owner.process(this.value, this.items, null);
    }
}
