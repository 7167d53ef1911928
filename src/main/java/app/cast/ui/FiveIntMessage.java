package app.cast.ui;

public final class FiveIntMessage extends GeneratedMessageLite<FiveIntMessage, FiveIntMessageBuilder> implements MessageLiteOrBuilder {
    private static final FiveIntMessage DEFAULT_INSTANCE = new FiveIntMessage();
    private int major;
    private int minor;
    private int build;
    private int patch;
    private int bitField0_;

    @Override
    public final Object dispatch(int method, Object arg) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{
                        "",
                        "",
                        "",
                        "",
                        ""
                };
                FiveIntMessage fiveIntMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(fiveIntMessage, "", objects);
            case 3:
                return new FiveIntMessage();
            case 4:
                return new FiveIntMessageBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(FiveIntMessage.class, DEFAULT_INSTANCE);
    }

    public static FiveIntMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
