/*
 * Protobuf-lite message holding four int fields and a presence bitfield. Its dynamicMethod answers
 * the runtime's requests for message info, new instances, builders and the single shared default
 * instance.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FiveIntMessage extends GeneratedMessageLite<FiveIntMessage, FiveIntMessageBuilder> implements MessageLiteOrBuilder {
    /**
     * Static field initializers run before the static block below, so this instance already exists
     * when it is registered.
     */
    private static final FiveIntMessage DEFAULT_INSTANCE = new FiveIntMessage();
    private int major;
    private int minor;
    private int build;
    private int patch;
    private int bitField0_;

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg, Object arg1) {
        switch (method.ordinal()) {
            // Ordinal 0 is the memoized initialization query and 1 means always initialized; 2
            // builds message info, 3 a new instance, 4 a builder and 5 returns the default, while
            // any other ordinal gives null.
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
                return newMessageInfo(fiveIntMessage, "", objects);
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
