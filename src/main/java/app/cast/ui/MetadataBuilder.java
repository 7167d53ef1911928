/*
 * Builder for DeviceInfo messages; both constructors start from DeviceInfo's shared default
 * instance.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;

import common.ExtensionRegistry;

public final class MetadataBuilder extends GeneratedMessageLite.Builder<DeviceInfo, MetadataBuilder> {
    public MetadataBuilder() {
        super(DeviceInfo.getDefaultInstance());
    }

    // The registry argument is ignored.
    public MetadataBuilder(ExtensionRegistry registry) {
        super(DeviceInfo.getDefaultInstance());
    }
}
