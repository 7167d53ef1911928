/*
 * Lite protobuf message with six numeric fields, one DeviceInfo field and a repeated list of
 * DeviceInfo; its default instance is built and registered when the class loads. The list begins
 * as the shared empty ArrayProtobufList rather than a fresh one. dynamicMethod answers the lite
 * runtime's operation requests, including building the schema from FIELD_INFO_PROTO and an object
 * array that ends with the DeviceInfo class.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import constants.ProtoConstants;
import webvtt.ToolkitHelper;

/**
 * Lite proto message with a {@link DeviceInfo} field and a repeated list of them.
 */
public final class ProtoMessageD extends GeneratedMessageLite<ProtoMessageD, ProtoMessageDBuilder>
        implements MessageLiteOrBuilder {

    /**
     * Constructed before the static block so that registration gets a ready instance.
     */
    private static final ProtoMessageD DEFAULT_INSTANCE = new ProtoMessageD();

    private int bits;
    private int code;
    /**
     * The only 64-bit field here; the other numeric fields are int.
     */
    private long timestamp;
    private int flags;
    private int level;
    private int status;
    // Starts out as the shared empty list.
    private ProtobufList<DeviceInfo> devices = (ProtobufList<DeviceInfo>) (ProtobufList) ArrayProtobufList.EMPTY_LIST;
    private DeviceInfo device;

    public static ProtoMessageD getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ProtoMessageD.class, DEFAULT_INSTANCE);
    }

    /**
     * Info string for newMessageInfo; it and the object array below describe one schema and must
     * stay in step.
     */
    private static final String FIELD_INFO_PROTO = "";

    // Dispatches the generated message operations by index.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke switchIndex, Object p1, Object p2) {
        switch (switchIndex.ordinal()) {
            case 0:
                // Marks each instance as initialized without examining fields.
                return (byte) 1;
            case 2:
                return newMessageInfo(
                        DEFAULT_INSTANCE,
                        FIELD_INFO_PROTO,
                        new Object[] {
                                "",
                                "",
                                "",
                                ToolkitHelper.PRIMARY,
                                "",
                                ProtoConstants.CHIP_GROUP_TAG,
                                "",
                                ProtoDefaults.DEFAULT_VALUE,
                                "",
                                ProtoDefaults.DEFAULT_VALUE,
                                "",
                                "",
                                DeviceInfo.class,
                        });
            case 3:
                return new ProtoMessageD();
            case 4:
                return new ProtoMessageDBuilder(6);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Operations with no case return null.
                return null;
        }
    }

}
