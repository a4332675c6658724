/*
 * Message type whose class initializer registers one shared default instance with
 * GeneratedMessageBase; dispatch answers numbered requests with that instance, a new instance, a
 * builder or schema information.
 */
package unnamed;

public final class ListMessage extends GeneratedMessageBase {

    private static final ListMessage DEFAULT_INSTANCE;
    // Field name is read reflectively by the message schema.
    private ProtoList zbd = ProtoArrayList.EMPTY;

    static {
        ListMessage instance = new ListMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefault(ListMessage.class, instance);
    }

    @Override
    public final Object dispatch(int method, GeneratedMessageBase other) {
        // Codes are shifted down by one: 1 returns byte 1, 3 the RawMessageInfo, 4 a new message,
        // 5 a builder, 6 the default instance; 2 and anything else return null.
        switch(method - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                return new RawMessageInfo(ListMessage.DEFAULT_INSTANCE, "", new Object[]{"", ListMessageEntry.class});
            }
            case 3: {
                return new ListMessage();
            }
            case 4: {
                return new ListMessageBuilder(ListMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ListMessage.DEFAULT_INSTANCE;
            }
            default: {
                return null;
            }
        }
    }
}
