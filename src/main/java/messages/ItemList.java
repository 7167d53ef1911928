/*
 * Protobuf-lite message whose only known field, number 1, is a repeated list of VersionRequirement
 * messages; bytes of any other field are kept and written back unchanged. PARSER reads a message
 * through the stream constructor, getSerializedSize and writeTo write it back, and the Builder
 * gathers lists by merging messages or streams. A builder's list is handed to the message by
 * buildPartial, and bit 0 of bitField0_ tracks whether the builder still owns that list.
 */
package messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirement;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

/**
 * Message holding a repeated list of {@link Item}s.
 */
public final class ItemList extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    public ItemList(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * items stays null here, so it must be assigned before writeTo or getSerializedSize, which
     * both iterate it; the static block does this for the default instance.
     */
    public ItemList() { this.unknownFields = ByteString.EMPTY; }

    public static final ItemList defaultInstance;
    static {
        defaultInstance = new ItemList();
        defaultInstance.items = Collections.emptyList();
    }

    public final ByteString unknownFields;
    public ItemList(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        items = Collections.emptyList();
        // Bit 0 records that items has been replaced by a fresh ArrayList, so the first item
        // allocates the list and later ones append to it.
        int mutable_bitField0_ = 0;
        ByteString.Output unknownFields =
                ByteString.newOutput();
        CodedOutputStream output =
                CodedOutputStream.newInstance(unknownFields, 1);
        try {
            boolean done = false;
            while (!done) {
                // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Tag 0
                // means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            items = new ArrayList<VersionRequirement>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(input.readMessage(VersionRequirement.PARSER, extensionRegistry));
                        break;
                    }
                    default: {
                        // skipField copies the skipped field into output; it returns false on an
                        // end-group tag, which also stops the loop.
                        if (!input.skipField(tag, output)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly read message travels with the exception so Builder.mergeFrom can keep the
            // items read before the error.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (java.io.IOException e) {
            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(
                    e.getMessage());
            exception.setUnfinishedMessage(this);
            throw exception;
        } finally {
            // The finally block runs on success and on failure, so even an unfinished message gets
            // a read-only list and its unknown bytes.
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
            }
            try {
                output.flush();
            } catch (java.io.IOException e) {
            } finally {
                this.unknownFields = unknownFields.toByteString();
            }
        }
    }

    public static Parser<ItemList> PARSER =
            new AbstractParser<ItemList>() {
                @Override
                public final ItemList parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new ItemList(input, extensionRegistry);
                }
            };

    @Override
    public final Parser<ItemList> getParserForType() {
        return PARSER;
    }

    @Override
    public final ItemList getDefaultInstanceForType() {
        return defaultInstance;
    }

    // repeated Item items = 1;
    public List<VersionRequirement> items;

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // -1 means not yet checked. There are no required fields, so the first call stores 1 and
        // every call returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache before writing; the returned value is not used here.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        output.writeRawBytes(unknownFields);
    }

    /**
     * Once computed, the size is never recomputed, so items must not change after the first call.
     */
    public int memoizedSerializedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            // computeMessageSize counts the tag and the length prefix as well; an item of 3 bytes
            // adds 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeMessageSize(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Builder toBuilder() { return newBuilder(this); }
    public static Builder newBuilder(ItemList prototype) {
        return new Builder().mergeFrom(prototype);
    }
    @Override
    public final Builder newBuilderForType() { return new Builder(); }

    /**
     * Builder for {@link ItemList}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<ItemList, Builder>
            implements MessageLiteOrBuilder {

        @Override
        public final ItemList getDefaultInstanceForType() {
            return ItemList.defaultInstance;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public final Builder clone() {
            return new Builder().mergeFrom(buildPartial());
        }

        @Override
        public final ItemList build() {
            ItemList result = buildPartial();
            // isInitialized always returns true for this message, so this exception is not
            // reached.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException(result);
            }
            return result;
        }

        public final ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // Freezing the list and clearing the bit makes a later mergeFrom copy the list instead
            // of adding to the one now shared with result.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.items = items;
            return result;
        }

        public final Builder mergeFrom(ItemList other) {
            // Identity check: the default instance has no items and no unknown bytes to add.
            if (other == ItemList.defaultInstance) return this;
            if (!other.items.isEmpty()) {
                // An empty builder adopts the other list without copying and marks it as not
                // owned. Example: merging a message with 2 items gives that shared list; merging 1
                // more copies it into a new ArrayList of 3 and sets the bit.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                        items = new ArrayList<VersionRequirement>(items);
                        bitField0_ |= 0x00000001;
                    }
                    items.addAll(other.items);
                }
            }
            // Unknown bytes from other are appended after the builder's own.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        @Override
        public final Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            ItemList parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, the items read before the error are still merged by the finally
                // block, and then the exception propagates.
                parsedMessage = (ItemList) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0 is set only while items is an ArrayList this builder owns and may change in place.
         */
        public int bitField0_;

        // repeated Item items = 1;
        public List<VersionRequirement> items = Collections.emptyList();
    }
}
