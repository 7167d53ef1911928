/*
 * Lite protobuf message with three int fields and a nested ProtoNestedMessage, plus a shared
 * default instance registered with GeneratedMessageLite at class load. Its dynamicMethod answers
 * the runtime's requests for the initialized state, for the schema built from FIELD_INFO_PROTO and
 * the object array, and for new instances, a builder and the default.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import webvtt.ToolkitHelper;

/**
 * Lite proto message with int fields and a nested {@link ProtoNestedMessage}.
 */
public final class ProtoMessageC extends GeneratedMessageLite<ProtoMessageC, ProtoMessageCBuilder>
        implements MessageLiteOrBuilder {

    /**
     * Created before the static registration block runs, which depends on it being non-null.
     */
    private static final ProtoMessageC DEFAULT_INSTANCE = new ProtoMessageC();

    private int version;
    /**
     * Holds null until a value is assigned.
     */
    private ProtoNestedMessage nested;
    private int bits;
    private int count;

    public static ProtoMessageC getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ProtoMessageC.class, DEFAULT_INSTANCE);
    }

    /**
     * Paired with the object array passed to newMessageInfo; the two describe the same schema and
     * have to be edited together.
     */
    private static final String FIELD_INFO_PROTO = "";

    // Dispatches the generated message operations by index.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke switchIndex, Object p1, Object p2) {
        switch (switchIndex.ordinal()) {
            case 0:
                // Reports every instance as initialized without looking at its fields.
                return (byte) 1;
            case 2:
                return newMessageInfo(
                        DEFAULT_INSTANCE,
                        FIELD_INFO_PROTO,
                        new Object[] {
                                "",
                                "",
                                ToolkitHelper.MAIN,
                                "",
                                "",
                        });
            case 3:
                return new ProtoMessageC();
            case 4:
                return new ProtoMessageCBuilder(2);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Operations without a case fall through to null.
                return null;
        }
    }

}
