package unnamed;

import java.util.concurrent.Executor;

/** Runs image requests in turn on its executor. */
public final class s67 {
    private final Executor executor;

    public s67(Executor executor) {
        this.executor = executor;
    }

    public m56 e(sv0 request) {
        m56 result = new m56(request);
        executor.execute(result);
        return result;
    }
}
