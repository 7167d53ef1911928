/*
 * Finds and creates a SchemaFactory for a schema language URI. newInstance(String) builds a
 * SchemaFactoryFinder on the context class loader, or else the loader of
 * javax.xml.validation.SchemaFactory. It then tries in turn a system property, a key in
 * $java.home/lib/jaxp.properties, resources enumerated through the loader, and finally fixed
 * Xerces class names for the three XML Schema URIs; the first non-null factory wins. The
 * properties are kept in the static Properties object SchemaFactoryFinder.c and loaded by the
 * first caller only. The instance methods form the abstract factory contract, whose feature and
 * property accessors reject every name unless overridden.
 */
package validation;

import webvtt.ServiceFileIterator;

import qb.SchemaFactoryFinder;
import qb.FileExistsAction;
import qb.FileInputStreamAction;
import qb.ResourcesAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public abstract class SchemaFactory {
    /**
     * Caches the Class for javax.xml.validation.SchemaFactory once class$ has resolved it;
     * newInstance fills it on first need.
     */
    public static Class class$javax$xml$validation$SchemaFactory;

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError with the same message.
     */
    public static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the first non-null factory from the steps below, in order, and throws
     * IllegalArgumentException naming the language when none yields one; a null language throws
     * NullPointerException, but only after the finder is built.
     */
    public static final SchemaFactory newInstance(String schemaLanguage) {
        SchemaFactory factory;
        ClassLoader loader = bb.SecuritySupport.getContextClassLoader();
        // When bb.SecuritySupport supplies no context loader, the loader of
        // javax.xml.validation.SchemaFactory is used instead.
        if (loader == null) {
            Class cls = class$javax$xml$validation$SchemaFactory;
            if (cls == null) {
                cls = class$("javax.xml.validation.SchemaFactory");
                class$javax$xml$validation$SchemaFactory = cls;
            }
            loader = cls.getClassLoader();
        }
        SchemaFactoryFinder finder = new SchemaFactoryFinder(loader);
        if (schemaLanguage == null) {
            throw new NullPointerException();
        }
        // One key serves both the system property and the jaxp.properties lookup.
        String propertyName = SchemaFactoryFinder.e.getName() + ":" + schemaLanguage;
        lookup: {
            // 1. system property
            try {
                // Each message in this method is sent only while the static flag
                // SchemaFactoryFinder.b is true.
                if (SchemaFactoryFinder.b) {
                    SchemaFactoryFinder.b("Looking up system property '" + propertyName + "'");
                }
                String value = bb.SecuritySupport.getSystemProperty(propertyName);
                // An empty value counts as unset; a value for which finder.a returns null lets the
                // lookup go on to the properties file.
                if (value != null && value.length() > 0) {
                    if (SchemaFactoryFinder.b) {
                        SchemaFactoryFinder.b("The value is '" + value + "'");
                    }
                    factory = finder.a(value);
                    if (factory != null) {
                        break lookup;
                    }
                } else if (SchemaFactoryFinder.b) {
                    SchemaFactoryFinder.b("The property is undefined.");
                }
            } catch (VirtualMachineError e) {
                throw e;
            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable e) {
                if (SchemaFactoryFinder.b) {
                    SchemaFactoryFinder.b("failed to look up system property '" + propertyName + "'");
                    e.printStackTrace();
                }
            }
            // 2. $java.home/lib/jaxp.properties, read only once
            StringBuffer buffer = new StringBuffer(bb.SecuritySupport.getSystemProperty("java.home"));
            String separator = File.separator;
            String configPath = buffer.append(separator).append("lib").append(separator).append("jaxp.properties").toString();
            jaxpProperties: {
                try {
                    // Double-checked: the flag is tested again under the lock on the shared
                    // Properties object and cleared before the file is read, so only the first
                    // caller ever loads it, even when loading fails.
                    if (SchemaFactoryFinder.d_3) {
                        synchronized (SchemaFactoryFinder.c) {
                            if (SchemaFactoryFinder.d_3) {
                                File file = new File(configPath);
                                SchemaFactoryFinder.d_3 = false;
                                // The existence check and the open run through
                                // AccessController.doPrivileged, so they use this code's own
                                // permissions.
                                if ((Boolean) AccessController.doPrivileged(new FileExistsAction(file, 1))) {
                                    if (SchemaFactoryFinder.b) {
                                        SchemaFactoryFinder.b("Read properties file " + file);
                                    }
                                    Properties properties = SchemaFactoryFinder.c;
                                    FileInputStream stream;
                                    try {
                                        stream = (FileInputStream) AccessController.doPrivileged(new FileInputStreamAction(file));
                                    } catch (PrivilegedActionException e) {
                                        throw (FileNotFoundException) e.getException();
                                    }
                                    // Closing in finally releases the file even when load throws.
                                    try {
                                        properties.load(stream);
                                    } finally {
                                        stream.close();
                                    }
                                }
                            }
                        }
                    }
                    // Looked up on every call, whether or not the file was loaded; a missing key
                    // skips to the resource step.
                    String property = SchemaFactoryFinder.c.getProperty(propertyName);
                    if (SchemaFactoryFinder.b) {
                        SchemaFactoryFinder.b("found " + property + " in $java.home/jaxp.properties");
                    }
                    if (property == null) {
                        break jaxpProperties;
                    }
                    factory = finder.a(property);
                } catch (Exception e) {
                    if (SchemaFactoryFinder.b) {
                        e.printStackTrace();
                    }
                    break jaxpProperties;
                }
                // Only reached after finder.a ran; a null result moves on to the resource step.
                if (factory != null) {
                    break lookup;
                }
            }
            // 3. service files
            ClassLoader classLoader = finder.a;
            Iterator it;
            // With no loader on the finder, NullLoaderIterator is used; otherwise the resources
            // that ResourcesAction enumerates for SchemaFactoryFinder.f are walked.
            if (classLoader == null) {
                it = new NullLoaderIterator();
            } else {
                try {
                    String serviceFile = SchemaFactoryFinder.f;
                    Enumeration enumeration;
                    try {
                        enumeration = (Enumeration) AccessController.doPrivileged(new ResourcesAction(classLoader, serviceFile));
                    } catch (PrivilegedActionException e) {
                        throw (IOException) e.getException();
                    }
                    if (SchemaFactoryFinder.b && !enumeration.hasMoreElements()) {
                        SchemaFactoryFinder.b("no " + serviceFile + " file was found");
                    }
                    it = new ServiceFileIterator(finder, enumeration);
                } catch (IOException e) {
                    if (SchemaFactoryFinder.b) {
                        SchemaFactoryFinder.b(new StringBuffer("failed to enumerate resources ").append(SchemaFactoryFinder.f).toString());
                        e.printStackTrace();
                    }
                    // If enumeration fails, the resource step sees nothing and goes straight to
                    // the defaults.
                    it = new ArrayList<>().iterator();
                }
            }
            // Each element is read as a URL and its stream is passed with the language to
            // finder.c; the first non-null factory ends the loop, and an IOException only skips
            // that URL.
            while (true) {
                if (!it.hasNext()) {
                    // 4. platform default
                    if (schemaLanguage.equals("http://www.w3.org/2001/XMLSchema")) {
                        if (SchemaFactoryFinder.b) {
                            SchemaFactoryFinder.b("attempting to use the platform default XML Schema 1.0 validator");
                        }
                        factory = finder.a("org.apache.xerces.jaxp.validation.XMLSchemaFactory");
                    } else if (schemaLanguage.equals("http://www.w3.org/XML/XMLSchema/v1.0")) {
                        if (SchemaFactoryFinder.b) {
                            SchemaFactoryFinder.b("attempting to use the platform default XML Schema 1.0 validator");
                        }
                        factory = finder.a("org.apache.xerces.jaxp.validation.XMLSchemaFactory");
                    } else if (schemaLanguage.equals("http://www.w3.org/XML/XMLSchema/v1.1")) {
                        if (SchemaFactoryFinder.b) {
                            SchemaFactoryFinder.b("attempting to use the platform default XML Schema 1.1 validator");
                        }
                        factory = finder.a("org.apache.xerces.jaxp.validation.XMLSchema11Factory");
                    } else {
                        if (SchemaFactoryFinder.b) {
                            SchemaFactoryFinder.b("all things were tried, but none was found. bailing out.");
                        }
                        factory = null;
                    }
                    break;
                }
                URL url = (URL) it.next();
                if (SchemaFactoryFinder.b) {
                    SchemaFactoryFinder.b("looking into " + url);
                }
                try {
                    String resource = url.toExternalForm();
                    InputStream stream;
                    try {
                        stream = (InputStream) AccessController.doPrivileged(new ib.UrlStreamAction(url, 1));
                    } catch (PrivilegedActionException e) {
                        throw (IOException) e.getException();
                    }
                    factory = finder.c(schemaLanguage, resource, stream);
                    if (factory != null) {
                        break;
                    }
                } catch (IOException e) {
                    if (SchemaFactoryFinder.b) {
                        SchemaFactoryFinder.b("failed to read " + url);
                        e.printStackTrace();
                    }
                }
            }
        }
        if (SchemaFactoryFinder.b) {
            StringBuffer stringBuffer = new StringBuffer();
            if (factory != null) {
                stringBuffer.append("factory '");
                stringBuffer.append(factory.getClass().getName());
                stringBuffer.append("' was found for ");
            } else {
                stringBuffer.append("unable to find a factory for ");
            }
            stringBuffer.append(schemaLanguage);
            SchemaFactoryFinder.b(stringBuffer.toString());
        }
        if (factory != null) {
            return factory;
        }
        throw new IllegalArgumentException(schemaLanguage);
    }

    /**
     * Skips the lookup and hands the class name to finder.a with the given loader, or the context
     * loader when it is null; unlike the other overload it checks isSchemaLanguageSupported itself
     * and throws IllegalArgumentException when the factory is null or declines the language.
     */
    public static SchemaFactory newInstance(String schemaLanguage, String factoryClassName, ClassLoader classLoader) {
        if (schemaLanguage == null) {
            throw new NullPointerException();
        }
        if (factoryClassName == null) {
            throw new IllegalArgumentException("factoryClassName cannot be null.");
        }
        if (classLoader == null) {
            classLoader = bb.SecuritySupport.getContextClassLoader();
        }
        SchemaFactory factory = new SchemaFactoryFinder(classLoader).a(factoryClassName);
        if (factory == null || !factory.isSchemaLanguageSupported(schemaLanguage)) {
            throw new IllegalArgumentException(schemaLanguage);
        }
        return factory;
    }

    public abstract ErrorHandler getErrorHandler();

    /**
     * The base class recognizes no features: any non-null name throws SAXNotRecognizedException
     * and null throws NullPointerException, so a subclass must override this to support one;
     * getProperty, setFeature and setProperty follow the same rule.
     */
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name != null) {
            throw new SAXNotRecognizedException(name);
        }
        throw new NullPointerException("the name parameter is null");
    }

    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name != null) {
            throw new SAXNotRecognizedException(name);
        }
        throw new NullPointerException("the name parameter is null");
    }

    public abstract LSResourceResolver getResourceResolver();

    public abstract boolean isSchemaLanguageSupported(String schemaLanguage);

    public abstract Schema newSchema();

    /**
     * These convenience forms wrap their argument in a StreamSource, using the URL's external form
     * as its system id, and finally reach newSchema(Source[]) with a one-element array.
     */
    public Schema newSchema(File file) {
        return newSchema(new StreamSource(file));
    }

    public Schema newSchema(URL url) {
        return newSchema(new StreamSource(url.toExternalForm()));
    }

    public Schema newSchema(Source source) {
        return newSchema(new Source[]{source});
    }

    public abstract Schema newSchema(Source[] sources);

    public abstract void setErrorHandler(ErrorHandler errorHandler);

    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name != null) {
            throw new SAXNotRecognizedException(name);
        }
        throw new NullPointerException("the name parameter is null");
    }

    public void setProperty(String name, Object object) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name != null) {
            throw new SAXNotRecognizedException(name);
        }
        throw new NullPointerException("the name parameter is null");
    }

    public abstract void setResourceResolver(LSResourceResolver resourceResolver);
}
