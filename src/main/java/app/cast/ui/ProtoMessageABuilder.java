package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link ProtoMessageA}.
 */
public final class ProtoMessageABuilder extends GeneratedMessageLite.Builder<ProtoMessageA, ProtoMessageABuilder> {
    // The number is ignored.
    public ProtoMessageABuilder(int kind) {
        super(ProtoMessageA.getDefaultInstance());
    }
}
