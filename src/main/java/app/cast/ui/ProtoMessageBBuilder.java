/*
 * Each builder starts from ProtoMessageB's default instance through protobuf lite's generated
 * builder base, and its constructor takes no argument.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link ProtoMessageB}.
 */
public final class ProtoMessageBBuilder extends GeneratedMessageLite.Builder<ProtoMessageB, ProtoMessageBBuilder> {
    public ProtoMessageBBuilder() {
        super(ProtoMessageB.getDefaultInstance());
    }
}
