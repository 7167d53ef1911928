/*
 * Protobuf-lite message with a name and a version string, built through MetadataBuilder. The
 * runtime calls dynamicMethod to get message info, new instances, builders and the shared default
 * instance, which the static block creates and registers.
 */
package app.cast.ui;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Objects;

public final class DeviceInfo extends GeneratedMessageLite<DeviceInfo, MetadataBuilder> implements MessageLiteOrBuilder {
    private static final DeviceInfo DEFAULT_INSTANCE;
    private int bitField0_;
    private String name;
    private String version;

    public DeviceInfo() {
        this.name = "";
        this.version = "";
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg, Object arg1) {
        // Ordinals follow GeneratedMessageLite.MethodToInvoke; ordinal 0 asks for the memoized
        // initialization state, and returning 1 reports the message as always initialized.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{
                        "",
                        "",
                        ""
                };
                DeviceInfo deviceInfo = DEFAULT_INSTANCE;
                return newMessageInfo(deviceInfo, "", objects);
            case 3:
                return new DeviceInfo();
            case 4:
                // The null argument selects the ExtensionRegistry constructor, which ignores it.
                return new MetadataBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            // Other ordinals get null.
            default:
                return null;
        }
    }

    static {
        DeviceInfo defaultInstance = new DeviceInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DeviceInfo.class, defaultInstance);
    }

    public static MetadataBuilder newBuilder() {
        return (MetadataBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static DeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Static setter acting on the given instance: a null name throws before anything changes, then
     * bit 0 of bitField0_ marks the name as present and the value is stored.
     */
    public static void setName(DeviceInfo deviceInfo, String str) {
        Objects.requireNonNull(str);
        deviceInfo.bitField0_ |= 1;
        deviceInfo.name = str;
    }

}
