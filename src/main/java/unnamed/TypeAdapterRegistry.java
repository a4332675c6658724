/*
 * A FieldEncoder singleton whose encode always throws, NullPointerException for null and
 * ClassCastException otherwise, and which registers a TypeAdapterField descriptor chain on class
 * load.
 */
package unnamed;

public final class TypeAdapterRegistry implements FieldEncoder {
    @Override
    public final void encode(Object value, Object sink) {
        if (value == null) {
            EncodingSink context = (EncodingSink) sink;
            throw null;
        }

        throw new ClassCastException();
    }

    public static final TypeAdapterRegistry INSTANCE = new TypeAdapterRegistry();

    static {
        // TypeFieldTag(1) sits innermost; three tags, 2, 3 and 4, alternate with four addType
        // calls before register.
        EncoderDescriptors.register(EncoderDescriptors.addType((Class) TypeAdapterField.class,
                EncoderDescriptors.tag(EncoderDescriptors.addType((Class) TypeAdapterField.class,
                EncoderDescriptors.tag(EncoderDescriptors.addType((Class) TypeAdapterField.class,
                EncoderDescriptors.tag(EncoderDescriptors.addType((Class) TypeAdapterField.class, new TypeFieldTag(1)), 2)), 3)), 4)));
    }
}
