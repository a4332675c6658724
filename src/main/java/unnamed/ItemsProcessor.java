package unnamed;

import java.util.ArrayList;

/** Handles a value with its items; the third argument is an optional extra. */
public interface ItemsProcessor {
    void process(Object value, ArrayList items, Object extra);
}
