/*
 * A FieldEncoder singleton whose encode always throws: NullPointerException for a null value and
 * ClassCastException otherwise. Loading the class registers a descriptor chain for
 * NodeAdapterField.
 */
package unnamed;

public final class NodeAdapterRegistry implements FieldEncoder {
    @Override
    public final void encode(Object value, Object sink) {
        if (value == null) {
            EncodingSink context = (EncodingSink) sink;
            // The sink is cast first, so a null value with a sink that is not an EncodingSink
            // throws ClassCastException rather than the NullPointerException from throw null.
            throw null;
        }

        throw new ClassCastException();
    }

    public static final NodeAdapterRegistry INSTANCE = new NodeAdapterRegistry();

    static {
        // Builds the chain from the inside out: NodeFieldTag(1) is added for NodeAdapterField,
        // then tags 2 through 11 each wrap another addNode. That makes eleven addNode calls and
        // ten tags before register receives the outermost node.
        EncoderDescriptors.register(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class,
                EncoderDescriptors.tagNode(EncoderDescriptors.addNode((Class) NodeAdapterField.class, new NodeFieldTag(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }
}
