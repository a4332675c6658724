/*
 * Calls the stored two-argument function with a name string and a parameter map chosen by kind,
 * then returns Unit.
 */
package unnamed;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SemanticsActionInvoker implements Action {
    /**
     * Kinds 0 and 1 both send "clickable" with an empty map, 2 sends "combinedClickable" with
     * event "click", 3 sends it with "longClick", and any other value sends "selectable".
     */
    public final int kind;
    public final Function2 action;

    public SemanticsActionInvoker(Function2 function, int kind) {
        this.kind = kind;
        this.action = function;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.action.invoke("clickable", kotlin.collections.MapsKt.emptyMap());
                return Unit.INSTANCE;
            }
            case 1: {
                this.action.invoke("clickable", kotlin.collections.MapsKt.emptyMap());
                return Unit.INSTANCE;
            }
            case 2: {
                this.action.invoke("combinedClickable", kotlin.collections.MapsKt.mapOf(new Pair<>("event", "click")));
                return Unit.INSTANCE;
            }
            case 3: {
                this.action.invoke("combinedClickable", kotlin.collections.MapsKt.mapOf(new Pair<>("event", "longClick")));
                return Unit.INSTANCE;
            }
            default: {
                this.action.invoke("selectable", kotlin.collections.MapsKt.emptyMap());
                return Unit.INSTANCE;
            }
        }
    }
}
