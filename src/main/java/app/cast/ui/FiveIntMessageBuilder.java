package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link FiveIntMessage}.
 */
public final class FiveIntMessageBuilder extends GeneratedMessageLite.Builder<FiveIntMessage, FiveIntMessageBuilder> {
    // The number is ignored.
    public FiveIntMessageBuilder(int kind) {
        super(FiveIntMessage.getDefaultInstance());
    }
}
