/*
 * Lite protobuf message with three private int fields and one shared default instance, registered
 * with GeneratedMessageLite when the class loads. The runtime reaches its behaviour through
 * dynamicMethod, which returns schema info, new instances, a builder or the default instance,
 * depending on the operation requested.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import webvtt.ProtoFieldType;

/**
 * Lite proto message with three int fields.
 */
public final class ProtoMessageA extends GeneratedMessageLite<ProtoMessageA, ProtoMessageABuilder>
        implements MessageLiteOrBuilder {

    /**
     * Declared above the static block so it is already built when registration runs; static
     * initializers execute in source order.
     */
    private static final ProtoMessageA DEFAULT_INSTANCE = new ProtoMessageA();

    private int version;

    private int bits;

    private int count;

    public static ProtoMessageA getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ProtoMessageA.class, DEFAULT_INSTANCE);
    }

    // Dispatches the generated message operations by index.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke switchIndex, Object arg1, Object arg2) {
        // The ordinal is the constant's position in MethodToInvoke: 0 asks for the memoized
        // initialized state, 2 for message info, 3 for a new instance, 4 for a builder and 5 for
        // the default instance.
        switch (switchIndex.ordinal()) {
            case 0:
                // Returning 1 reports every instance as initialized without checking any field.
                return (byte) 1;
            case 2:
                return newMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[] {"", "", ProtoFieldType.SINGLE, "", ProtoFieldType.SINGLE}
                );
            case 3:
                return new ProtoMessageA();
            case 4:
                return new ProtoMessageABuilder(6);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Ordinals without a case, such as 1, yield null.
                return null;
        }
    }

}
