package unnamed;

/** An action run on request; gives its result. */
public interface Action {
    Object invoke();
}
