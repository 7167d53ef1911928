/*
 * Schema for messages whose content is handled as an unknown-field set plus optional extensions.
 * Each operation reads the unknown-field set through the UnknownFieldSchema. Whether extensions
 * are present is decided once in the constructor from the message prototype and kept in
 * hasExtensions, which selects the branch every method takes.
 */
package app.cast.ui;

import com.google.protobuf.MessageLite;

public final class MessageSchema<T> implements Schema<T> {
    public final ExtensionSchema<?> extensionSchema;

    public final MessageLite messageInfo;
    public final UnknownFieldSchema<?, ?> schema;
    public final boolean hasExtensions;

    public MessageSchema(UnknownFieldSchema<?, ?> schema, ExtensionSchema<?> extensionSchema, MessageLite messageInfo) {
        this.schema = schema;
        // Computed once from the prototype, so every later call on this schema takes the same
        // branch.
        hasExtensions = extensionSchema.hasExtensionsIn(messageInfo);
        this.extensionSchema = extensionSchema;
        this.messageInfo = messageInfo;
    }

    @Override
    public void mergeFrom(T message, T other) {
        // The unknown fields of other are merged with those of message, and the merged set is
        // stored back into message; only message is written.
        UnknownFieldSchema<?, ?> schema = this.schema;
        // Reading the field makes sure SchemaUtil is initialized.
        Class<?> messageClass = SchemaUtil.MESSAGE_CLASS;
        ((UnknownFieldSchema) schema).setToMessage(message, ((UnknownFieldSchema) schema).merge(schema.getFromMessage(message), schema.getFromMessage(other)));
        if (hasExtensions) {
            extensionSchema.getExtensions(other);
            throw null;
        }
    }

    @Override
    public final boolean isInitialized(T message) {
        extensionSchema.getExtensions(message);
        throw null;
    }

    @Override
    public final int hashCode(T message) {
        // Without extensions the hash covers the unknown-field set alone.
        int i = schema.getFromMessage(message).hashCode();
        if (hasExtensions) {
            extensionSchema.getExtensions(message);
            throw null;
        }
        return i;
    }

    @Override
    public final int getSerializedSize(T message) {
        UnknownFieldSchema<?, ?> unknownSchema = this.schema;
        // Without extensions the serialized size is just the size of the unknown fields.
        int sizeOfUnknownFields = ((UnknownFieldSchema) unknownSchema).sizeOf(unknownSchema.getFromMessage(message));
        if (!this.hasExtensions) {
            return sizeOfUnknownFields;
        }
        extensionSchema.getExtensions(message);
        throw null;
    }

    @Override
    public final boolean equals(T first, T second) {
        // Messages whose unknown fields differ are unequal without looking further.
        if (!schema.getFromMessage(first).equals(schema.getFromMessage(second))) {
            return false;
        }
        if (hasExtensions) {
            extensionSchema.getExtensions(first);
            extensionSchema.getExtensions(second);
            throw null;
        }
        return true;
    }

    @Override
    public void makeImmutable(T message) {
        // Freezes the unknown fields first, then the extensions, on the same message.
        schema.makeImmutable(message);
        extensionSchema.makeExtensionsImmutable(message);
    }

    @Override
    public void writeTo(T message, MessageWriter writer) {
        extensionSchema.getExtensions(message);
        throw null;
    }
}
