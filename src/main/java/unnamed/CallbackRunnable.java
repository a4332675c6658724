/*
 * Runs a Callback when executed, with kind deciding how a null callback is handled: kinds 1 and 2
 * skip a null callback, while every other kind calls it directly and would throw
 * NullPointerException on null.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final Callback callback;

    @Override
    public final void run() {
        Callback callback = this.callback;
        switch (this.kind) {
            case 0:
                callback.call();
                break;
            case 1:
                if (callback != null) {
                    callback.call();
                }
                break;
            case 2:
                if (callback != null) {
                    callback.call();
                }
                break;
            case 3:
                callback.call();
                break;
            default:
                callback.call();
        }
    }

    public final int kind;

    public CallbackRunnable(Callback callback, int kind) {
        super();
        this.kind = kind;
        this.callback = callback;
    }
}
