/*
 * Checks ToolkitHelper's descriptor helpers against JDK members: String.charAt(int) gives
 * charAt(I)C, names are qualified as java/lang/String, an int constructor gives <init>(I)V, and
 * then on a task already completed with null yields null.
 */
package webvtt;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;

public class ToolkitHelperLibraryTest {
    @Test
    public void libraryMembers() throws Exception {
        assertEquals("charAt(I)C", ToolkitHelper.methodDescriptor(String.class.getMethod("charAt", int.class)));
        assertEquals(Set.of("java/lang/String.length()I"), ToolkitHelper.DEFAULT.javaLangSignatures("String", "length()I"));
        assertEquals("<init>(I)V", ToolkitHelper.DEFAULT.constructorDescriptors("I")[0]);
        org.junit.Assert.assertNull(ToolkitHelper.DEFAULT.then(com.google.android.gms.tasks.Tasks.forResult(null)));
    }
}
