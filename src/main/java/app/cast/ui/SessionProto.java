/*
 * Protobuf-lite message with a name, a flag and two repeated fields, one of SessionItem and one of
 * DeviceInfo. Its dynamicMethod answers the runtime's requests for message info, new instances,
 * builders and the default instance registered in the static block.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class SessionProto extends GeneratedMessageLite<SessionProto, SessionProtoBuilder> implements MessageLiteOrBuilder {
    private static final SessionProto DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean flag;
    private ProtobufList<DeviceInfo> infoList;
    private ProtobufList<SessionItem> itemList;
    private String name;

    public SessionProto() {
        this.name = "";
        // Both lists start as the same shared empty list cast to each element type; generic casts
        // are erased, so one object serves both fields.
        this.itemList = (ProtobufList<SessionItem>) (ProtobufList) ArrayProtobufList.EMPTY_LIST;
        this.infoList = (ProtobufList<DeviceInfo>) (ProtobufList) itemList;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg, Object arg1) {
        switch (method.ordinal()) {
            // Ordinal 0 returns 1, reporting the message as always initialized.
            case 0:
                return (byte) 1;
            case 2:
                // Besides the field entries, the array carries the SessionItem and DeviceInfo
                // classes, which give the runtime the element types of the two repeated fields.
                Object[] objects = new Object[]{
                        "", "",
                        "",
                        SessionItem.class,
                        "",
                        DeviceInfo.class,
                        ""
                };
                SessionProto defaultInstance = DEFAULT_INSTANCE;
                return newMessageInfo(defaultInstance, "", objects);
            case 3:
                return new SessionProto();
            case 4:
                return new SessionProtoBuilder(7);
            case 5:
                return DEFAULT_INSTANCE;
            // Other ordinals yield null.
            default:
                return null;
        }
    }

    static {
        SessionProto defaultInstance = new SessionProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(SessionProto.class, defaultInstance);
    }


    public static SessionProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
