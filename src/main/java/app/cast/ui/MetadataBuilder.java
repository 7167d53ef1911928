package app.cast.ui;

import common.ExtensionRegistry;

public final class MetadataBuilder extends MessageBuilder<DeviceInfo, MetadataBuilder> {
    public MetadataBuilder() {
        super(DeviceInfo.getDefaultInstance());
    }

    // The registry argument is ignored.
    public MetadataBuilder(ExtensionRegistry registry) {
        super(DeviceInfo.getDefaultInstance());
    }
}
