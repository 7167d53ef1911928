/*
 * Parses a hand-written ItemList message through its PARSER and checks the repeated items it
 * reads. It then checks that writing the list back, and merging it with itself, keep every byte.
 */
package messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;

import org.junit.Test;

public class ItemListTest {
    @Test
    public void writtenAndParsedBack() throws Exception {
        // Field 1 twice: {version: 7, message: 3} and {version: 9}; then an unknown field 2 = 1.
        byte[] bytes = {10, 4, 8, 7, 40, 3, 10, 2, 8, 9, 16, 1};
        ItemList list = ItemList.PARSER.parseFrom(ByteString.copyFrom(bytes), ExtensionRegistryLite.getEmptyRegistry());
        assertEquals(2, list.items.size());
        assertEquals(7, list.items.get(0).getVersion());
        assertEquals(3, list.items.get(0).getMessage());
        assertEquals(9, list.items.get(1).getVersion());
        assertArrayEquals(bytes, list.toByteArray());
        // Merging a list into a copy of itself appends its items rather than replacing them. The
        // serialized size doubles, so the unknown field carried by the list is merged too.
        ItemList merged = ItemList.newBuilder(list).mergeFrom(list).build();
        assertEquals(4, merged.items.size());
        assertEquals(2 * bytes.length, merged.getSerializedSize());
    }
}
