/*
 * Message type whose default instance is created and registered with GeneratedMessageBase when the
 * class loads; dispatchMethod serves numbered requests from that default.
 */
package unnamed;

public final class LiteMessage extends GeneratedMessageBase {
    private static final LiteMessage DEFAULT_INSTANCE;
    private Object lazyValue;
    private int bitField0 = 0;

    static {
        LiteMessage liteMessage = new LiteMessage();
        DEFAULT_INSTANCE = liteMessage;
        GeneratedMessageBase.registerDefault(LiteMessage.class, liteMessage);
    }

    // Dispatches on the requested operation code
    @Override
    public final Object dispatchMethod(int i, GeneratedMessageBase generatedMessageBase) {
        // Code 1 yields the byte 1, 3 a schema over the default and three payload classes, 4 a
        // fresh instance, 5 a builder seeded with the default and 6 the default itself; all other
        // codes return null.
        if (i == 1) {
            return (byte) 1;
        }
        if (i == 3) {
            return new MessageInfoSchema(DEFAULT_INSTANCE, "", new Object[]{"", "", PrimaryPayload.class, SecondaryPayload.class, TertiaryPayload.class});
        }
        if (i == 4) {
            return new LiteMessage();
        }
        if (i == 5) {
            return new MessageBuilder(DEFAULT_INSTANCE);
        }
        if (i != 6) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
