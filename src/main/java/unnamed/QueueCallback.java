package unnamed;

/** Told about a queue's work by whoever made the queue. */
public interface QueueCallback {
}
