package unnamed;

import java.util.concurrent.CompletableFuture;

/** A result handed over from a callback to the thread waiting for it. */
public final class ResultSink extends CompletableFuture<Object> {
}
