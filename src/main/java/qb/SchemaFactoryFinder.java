package qb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;

import validation.SchemaFactory;

/**
 * Finds and builds the schema factory classes that SchemaFactory.newInstance looks up (the JAXP
 * API keeps its own finder package-private).
 */
public final class SchemaFactoryFinder {
    // Debug output goes to stderr when the jaxp.debug system property is set.
    public static boolean b;
    public static final Properties c = new Properties();
    // True until $java.home/lib/jaxp.properties has been read once.
    public static boolean d_3 = true;
    public static final Class e = SchemaFactory.class;
    public static final String f = "META-INF/services/" + e.getName();

    static {
        try {
            b = bb.SecuritySupport.getSystemProperty("jaxp.debug") != null;
        } catch (Exception e) {
            b = false;
        }
    }

    public final ClassLoader a;

    public SchemaFactoryFinder(ClassLoader loader) {
        a = loader;
    }

    public static void b(String msg) {
        if (b) {
            System.err.println("JAXP: " + msg);
        }
    }

    /**
     * Loads and instantiates the class; null when it cannot be built or is no SchemaFactory.
     */
    public final SchemaFactory a(String className) {
        try {
            if (b) {
                b("instantiating " + className);
            }
            Class clazz = a != null ? a.loadClass(className) : Class.forName(className);
            Object o = clazz.newInstance();
            if (o instanceof SchemaFactory) {
                return (SchemaFactory) o;
            }
            if (b) {
                b(className + " is not assignable to " + e.getName());
            }
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            b("failed to instantiate " + className);
            if (b) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a service file: one class name a line, '#' starts a comment. The first class that
     * supports the language wins.
     */
    public final SchemaFactory c(String schemaLanguage, String resourceName, InputStream in) {
        if (b) {
            b("Reading " + resourceName);
        }
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 80);
        } catch (UnsupportedEncodingException e) {
            reader = new BufferedReader(new InputStreamReader(in), 80);
        }
        SchemaFactory result = null;
        while (true) {
            String className;
            try {
                className = reader.readLine();
            } catch (IOException x) {
                break;
            }
            if (className == null) {
                break;
            }
            int hash = className.indexOf('#');
            if (hash != -1) {
                className = className.substring(0, hash);
            }
            className = className.trim();
            if (className.length() == 0) {
                continue;
            }
            SchemaFactory factory = a(className);
            if (factory != null && factory.isSchemaLanguageSupported(schemaLanguage)) {
                result = factory;
                break;
            }
        }
        try {
            reader.close();
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * An iterator over the single value that value() gives.
     */
    public abstract static class a_2 implements Iterator {
        private boolean seen = false;

        public abstract Object value();

        @Override
        public final boolean hasNext() {
            return !seen;
        }

        @Override
        public final Object next() {
            if (seen) {
                throw new NoSuchElementException();
            }
            seen = true;
            return value();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
