package unnamed;

import java.io.Serializable;

/** Base of the mutable holders a lambda shares with its caller. */
public abstract class ValueRef implements Serializable {
}
