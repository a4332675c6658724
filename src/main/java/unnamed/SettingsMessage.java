/*
 * Generated message holding a flags int, a label string and a payload, all starting at their
 * defaults. The static block registers the single default instance with GeneratedMessageBase, and
 * dispatch answers the base class's numbered requests.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessageBase {
    private static final SettingsMessage defaultInstance = new SettingsMessage();
    private int flags;
    private String label = "";
    private PayloadBytes payload = PayloadBytes.EMPTY;

    static {
        // Static initializers run in order, so defaultInstance already exists when it is
        // registered.
        GeneratedMessageBase.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }

    @Override
    public final Object dispatch(int disambiguator, GeneratedMessageBase arg) {
        // The switch is on disambiguator - 1, so 1 returns the byte 1, 3 schema info, 4 a new
        // message, 5 a builder, 6 the default instance, and 2 or anything else null.
        switch (disambiguator - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ""};
                return new MessageSchemaInfo(defaultInstance, "", objects);
            case 3:
                return new SettingsMessage();
            case 4:
                return new MessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
