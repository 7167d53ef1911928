package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link ProtoMessageD}.
 */
public final class ProtoMessageDBuilder extends GeneratedMessageLite.Builder<ProtoMessageD, ProtoMessageDBuilder> {
    // The number is ignored.
    public ProtoMessageDBuilder(int kind) {
        super(ProtoMessageD.getDefaultInstance());
    }
}
