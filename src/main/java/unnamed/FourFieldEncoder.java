/*
 * Singleton value encoder whose class initializer builds a nested DescriptorChain of IndexMarker
 * entries, indexed 1 to 4, and hands the outermost one to finish.
 */
package unnamed;

public final class FourFieldEncoder implements ValueEncoder {

    public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

    static {
        Class<IndexMarker> firstType = IndexMarker.class;
        Class<IndexMarker> secondType = IndexMarker.class;
        Class<IndexMarker> thirdType = IndexMarker.class;
        // Built inside out: IndexValue(1) is wrapped first, then withIndex adds 2, 3 and 4 in
        // turn.
        DescriptorChain.finish(DescriptorChain.wrap(IndexMarker.class, DescriptorChain.withIndex(DescriptorChain.wrap(thirdType, DescriptorChain.withIndex(DescriptorChain.wrap(secondType, DescriptorChain.withIndex(DescriptorChain.wrap(firstType, new IndexValue(1)), 2)), 3)), 4)));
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
