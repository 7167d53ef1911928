/*
 * Lite protobuf message holding six int fields and a nested ProtoSubMessage, with a default
 * instance created and registered when the class is loaded. dynamicMethod serves the lite runtime.
 * It reports the message as initialized, builds the schema from FIELD_INFO_PROTO and an object
 * array, creates instances and builders, and returns the shared default.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import webvtt.ProtoFieldGroup;

/**
 * Lite proto message with int fields and a nested {@link ProtoSubMessage}.
 */
public final class ProtoMessageB extends GeneratedMessageLite<ProtoMessageB, ProtoMessageBBuilder>
        implements MessageLiteOrBuilder {

    /**
     * Must stay above the static block so that registration receives a built instance rather than
     * null.
     */
    private static final ProtoMessageB DEFAULT_INSTANCE = new ProtoMessageB();

    private int version;
    private int flags;
    private int size;
    private int count;
    private int bits;
    private int timestamp;
    /**
     * Holds null until a value is assigned.
     */
    private ProtoSubMessage nested;

    public static ProtoMessageB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ProtoMessageB.class, DEFAULT_INSTANCE);
    }

    /**
     * Schema info read by newMessageInfo together with the object array below.
     */
    private static final String FIELD_INFO_PROTO = "";

    // Dispatches the generated message operations by index.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke switchIndex, Object p1, Object p2) {
        switch (switchIndex.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                // newMessageInfo reads the object array in the order the info string refers to it,
                // so the two must change together, and entries cannot be reordered on their own.
                Object messageInfo = newMessageInfo(
                        DEFAULT_INSTANCE,
                        FIELD_INFO_PROTO,
                        new Object[] {
                                "",
                                "",
                                "",
                                ProtoFieldGroup.FOURTH,
                                "",
                                "",
                                "",
                                "",
                                ProtoDefaults.DEFAULT_VALUE,
                        });
                return messageInfo;
            case 3:
                return new ProtoMessageB();
            case 4:
                return new ProtoMessageBBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            // Any operation with no case here, including ordinal 1, returns null.
            default:
                return null;
        }
    }

}
