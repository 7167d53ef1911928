package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link SessionProto}.
 */
public final class SessionProtoBuilder extends GeneratedMessageLite.Builder<SessionProto, SessionProtoBuilder> {
    // The number is ignored.
    public SessionProtoBuilder(int kind) {
        super(SessionProto.getDefaultInstance());
    }
}
