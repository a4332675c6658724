/*
 * Singleton ValueEncoder whose static block describes a field through FieldTag properties and tags
 * when the class loads.
 */
package unnamed;

public final class UtcCodec implements ValueEncoder {
    public static final UtcCodec INSTANCE = new UtcCodec();

    static {
        // Calls run innermost first: a property is built from FieldTagValue(1), then tags 2, 3, 4
        // and 5 are applied in turn, each followed by another FieldTag property, before build.
        EncoderFields.build(EncoderFields.withProperty(FieldTag.class,
                EncoderFields.withTag(EncoderFields.withProperty(FieldTag.class,
                        EncoderFields.withTag(EncoderFields.withProperty(FieldTag.class,
                                EncoderFields.withTag(EncoderFields.withProperty(FieldTag.class,
                                        EncoderFields.withTag(EncoderFields.withProperty(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
