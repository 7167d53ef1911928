package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link ProtoMessageC}.
 */
public final class ProtoMessageCBuilder extends GeneratedMessageLite.Builder<ProtoMessageC, ProtoMessageCBuilder> {
    // The number is ignored.
    public ProtoMessageCBuilder(int kind) {
        super(ProtoMessageC.getDefaultInstance());
    }
}
