/*
 * Raw-typed ArrayList subclass with a default constructor and one taking an initial capacity.
 */
package unnamed;

import java.util.ArrayList;

public final class PlainArrayList extends ArrayList {
    public PlainArrayList() { }

    public PlainArrayList(int i) {
        super(i);
    }
}
