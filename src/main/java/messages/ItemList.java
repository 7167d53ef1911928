package messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rd.c_2;
import rd.d;
import rd.e_2;
import rd.f_2;
import rd.h_2;
import rd.j_2;
import rd.p_2;
import rd.q_2;

/**
 * Message holding a repeated list of {@link Item}s.
 */
public final class ItemList extends h_2
        implements q_2 {
    public ItemList(h_2.a_2 builder) {
        super(builder);
        // The built message takes the unknown fields collected in the builder's r.
        this.unknownFields = builder.r;
    }
    public ItemList() { this.unknownFields = c_2.r; }

    public static final ItemList defaultInstance;
    static {
        defaultInstance = new ItemList();
        // The shared default starts with an immutable empty list, and mergeFrom returns early when
        // handed this instance.
        defaultInstance.items = Collections.emptyList();
    }

    public final c_2 unknownFields;
    public ItemList(
            d input,
            f_2 extensionRegistry)
            throws j_2 {
        // Starts on the shared empty list. Bit 1 of mutable_bitField0_ records that a private
        // ArrayList has replaced it.
        items = Collections.emptyList();
        int mutable_bitField0_ = 0;
        c_2.b_2 unknownFields =
                new c_2.b_2();
        e_2 output =
                e_2.k(unknownFields, 1);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.o();
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), so each occurrence carries
                    // one length-delimited Item.
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(input.h(messages.Item.PARSER, extensionRegistry));
                        break;
                    }
                    default: {
                        // Unrecognised fields are copied into unknownFields, and a false return
                        // from r ends the loop.
                        if (!input.r(tag, output)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (j_2 e) {
            // The partially parsed message travels on the exception so that mergeFrom can keep
            // whatever was read.
            e.r = this;
            throw e;
        } catch (java.io.IOException e) {
            j_2 exception = new j_2(
                    e.getMessage());
            exception.r = this;
            throw exception;
        } finally {
            // This also runs on failure, so a partial message never exposes the mutable list.
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
            }
            try {
                output.j();
            } catch (java.io.IOException e) {
            } finally {
                // Assigned here so that even a partial message carries the unknown fields read
                // before the failure.
                this.unknownFields = unknownFields.p();
            }
        }
    }

    public static rd.b_2 PARSER =
            new rd.b_2() {
                @Override
                public final Object a(
                        d input,
                        f_2 extensionRegistry)
                        throws j_2 {
                    return new ItemList(input, extensionRegistry);
                }
            };

    // repeated Item items = 1;
    public List<Item> items;

    /**
     * -1 means not yet computed, 1 means initialized and 0 means not. With nothing to check, the
     * first call always ends at 1.
     */
    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean g() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void d(e_2 output)
            throws java.io.IOException {
        // Fills memoizedSerializedSize before any field is written.
        e();
        for (int i = 0; i < items.size(); i++) {
            output.q(1, items.get(i));
        }
        output.t(unknownFields);
    }

    public int memoizedSerializedSize = -1;
    @Override
    public final int e() {
        int size = memoizedSerializedSize;
        // The cached size stays valid only while items and unknownFields are left unchanged after
        // the first call.
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += e_2
                    .e(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final p_2.a_2 c() { return newBuilder(this); }
    public static Builder newBuilder(ItemList prototype) {
        return new Builder().mergeFrom(prototype);
    }
    @Override
    public final p_2.a_2 f() { return new Builder(); }
    public final Builder toBuilder() { return newBuilder(this); }

    /**
     * Builder for {@link ItemList}.
     */
    public static final class Builder extends
            h_2.a_2
            implements q_2 {

        @Override
        public final h_2.a_2 j_5() {
            return new Builder().mergeFrom(buildPartial());
        }

        @Override
        public final Object clone() {
            return new Builder().mergeFrom(buildPartial());
        }

        @Override
        public final p_2 a() {
            ItemList result = buildPartial();
            // g() always returns true here, so this never throws for ItemList.
            if (!result.g()) {
                throw new rd.v_2();
            }
            return result;
        }

        public final ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // The list is handed to the message frozen and the bit is cleared, so a later builder
            // change copies the list first instead of altering the built message.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.items = items;
            return result;
        }

        @Override
        public final h_2.a_2 k(h_2 other) {
            mergeFrom((ItemList) other);
            return this;
        }

        public final Builder mergeFrom(ItemList other) {
            // The default instance has nothing to add.
            if (other == ItemList.defaultInstance) return this;
            if (!other.items.isEmpty()) {
                if (items.isEmpty()) {
                    // Shares the other message's list without copying it. The cleared bit forces a
                    // copy before any later addAll.
                    items = other.items;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                        // A shared or immutable list is copied once, the first time elements are
                        // appended to it.
                        items = new ArrayList<Item>(items);
                        bitField0_ |= 0x00000001;
                    }
                    items.addAll(other.items);
                }
            }
            r = r.d(other.unknownFields);
            return this;
        }

        public final Builder mergeFrom(
                d input,
                f_2 extensionRegistry)
                throws j_2 {
            ItemList parsedMessage = null;
            try {
                parsedMessage = (ItemList) PARSER.a(input, extensionRegistry);
            } catch (j_2 e) {
                // A partially parsed message is still merged by the finally block before the
                // exception propagates.
                parsedMessage = (ItemList) e.r;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public final rd.a_2.a_3 h_4(
                d input,
                f_2 extensionRegistry)
                throws j_2 {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public final p_2.a_2 q(
                d input,
                f_2 extensionRegistry)
                throws j_2 {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        public int bitField0_;

        // repeated Item items = 1;
        public List<Item> items = Collections.emptyList();
    }
}
