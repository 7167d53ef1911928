/*
 * Checks how SchemaFactory.newInstance picks an implementation. A system property named after the
 * factory class and the schema language selects W3cSchemaFactory, and the three-argument form
 * selects the named class directly. A language that no factory supports throws
 * IllegalArgumentException.
 */
package validation;

import static org.junit.Assert.assertTrue;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;

import org.junit.Test;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;

public class SchemaFactoryTest {
    /**
     * Only isSchemaLanguageSupported has logic, returning true just for the W3C XML Schema
     * namespace. The other methods return null or do nothing, since the test checks only the type
     * that is created.
     */
    public static class W3cSchemaFactory extends SchemaFactory {
        public ErrorHandler getErrorHandler() { return null; }
        public LSResourceResolver getResourceResolver() { return null; }
        public boolean isSchemaLanguageSupported(String language) { return XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(language); }
        public Schema newSchema() { return null; }
        public Schema newSchema(Source[] sources) { return null; }
        public void setErrorHandler(ErrorHandler handler) { }
        public void setResourceResolver(LSResourceResolver resolver) { }
    }

    @Test
    public void findsTheFactoryNamedForTheW3cSchemaLanguage() {
        String key = SchemaFactory.class.getName() + ":" + XMLConstants.W3C_XML_SCHEMA_NS_URI;
        System.setProperty(key, W3cSchemaFactory.class.getName());
        try {
            assertTrue(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI) instanceof W3cSchemaFactory);
            assertTrue(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI, W3cSchemaFactory.class.getName(), null)
                    instanceof W3cSchemaFactory);
        } finally {
            // Cleared in finally, so the property cannot leak into the RELAX NG check below or
            // into later tests in the same JVM.
            System.clearProperty(key);
        }
        try {
            SchemaFactory.newInstance("http://relaxng.org/ns/structure/1.0");
            // Reached only if a factory was found. AssertionError is not an
            // IllegalArgumentException, so it escapes the catch and fails the test.
            throw new AssertionError("no factory for RELAX NG");
        } catch (IllegalArgumentException expected) {
        }
    }
}
