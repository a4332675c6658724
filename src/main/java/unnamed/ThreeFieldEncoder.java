/*
 * Singleton value encoder whose class initializer builds a nested DescriptorChain of IndexMarker
 * entries, indexed 1 to 3, and hands the outermost one to finish.
 */
package unnamed;

public final class ThreeFieldEncoder implements ValueEncoder {

    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
        Class<IndexMarker> firstType = IndexMarker.class;
        Class<IndexMarker> secondType = IndexMarker.class;
        // Built inside out: IndexValue(1) is wrapped first, then withIndex adds 2 and 3.
        DescriptorChain.finish(DescriptorChain.wrap(IndexMarker.class, DescriptorChain.withIndex(DescriptorChain.wrap(secondType, DescriptorChain.withIndex(DescriptorChain.wrap(firstType, new IndexValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object object, Object object1) {
        if(object == null) {
            EncoderContext context = (EncoderContext)object1;
            throw null;
        }
        throw new ClassCastException();
    }
}
