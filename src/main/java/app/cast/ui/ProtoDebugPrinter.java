/*
 * Renders a protobuf lite message as indented text by reflecting over the methods its own class
 * declares. printMessage collects the zero-argument methods and walks the names beginning with get
 * in sorted order, treating each as a list field, a map field or a singular field backed by a
 * matching setter. The values go to printField, which recurses into nested messages, list elements
 * and map entries, indenting two more spaces per level. Strings and byte strings are escaped
 * through ByteStringEscaper and quoted, and other scalars use toString.
 */
package app.cast.ui;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.ExtendableMessage;
import com.google.protobuf.MessageLite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import webvtt.ByteStringEscaper;

/**
 * Writes protocol messages as human readable text, found through their getter methods.
 */
public final class ProtoDebugPrinter {

    /**
     * Lists and maps are flattened first, so a repeated field holding three items prints three
     * lines under the same name, and an empty one prints nothing.
     */
    public static final void printField(StringBuilder sb, int indent, String name, Object value) {
        if (value instanceof List) {
            for (Object fieldObj : (List<Object>) value) {
                printField(sb, indent, name, fieldObj);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                printField(sb, indent, name, entry);
            }
        } else {
            // Each printed item opens with a newline followed by indent spaces, so the output
            // starts with a line break and nesting depth shows as leading spaces.
            sb.append('\n');
            int closingSpaces = 0;
            int spaces = 0;
            while (spaces < indent) {
                sb.append(' ');
                spaces++;
            }
            sb.append(name);
            if (value instanceof String) {
                // The string is encoded as UTF-8 so that the same byte escaper handles strings and
                // ByteString values alike.
                sb.append(": \"");
                String text = (String) value;
                sb.append(ByteStringEscaper.escapeBytes(
                        ByteString.copyFrom(text.getBytes(StandardCharsets.UTF_8))));
                sb.append('\"');
            } else if (value instanceof ByteString) {
                sb.append(": \"");
                sb.append(ByteStringEscaper.escapeBytes((ByteString) value));
                sb.append('\"');
            } else if (value instanceof GeneratedMessageLite) {
                // A nested message prints as a block. At indent 2, a field named child writes two
                // spaces and child {, then its own fields at indent 4, then a new line with two
                // spaces and the closing brace.
                sb.append(" {");
                printMessage((GeneratedMessageLite) value, sb, indent + 2);
                sb.append("\n");
                while (closingSpaces < indent) {
                    sb.append(' ');
                    closingSpaces++;
                }
                sb.append("}");
            } else if (value instanceof Map.Entry) {
                // A map entry becomes a block with key and value sub-fields one level deeper, so
                // each entry of a map field reads like a small message.
                sb.append(" {");
                Map.Entry<Object, Object> mapEntry = (Map.Entry<Object, Object>) value;
                int childIndent = indent + 2;
                printField(sb, childIndent, "key", mapEntry.getKey());
                printField(sb, childIndent, "value", mapEntry.getValue());
                sb.append("\n");
                while (closingSpaces < indent) {
                    sb.append(' ');
                    closingSpaces++;
                }
                sb.append("}");
            } else {
                // Numbers, booleans, enums and any other type fall back to toString after a colon.
                sb.append(": ");
                sb.append(value.toString());
            }
        }
    }

    // Calls a generated getter; a failure inside it comes out unchecked, as protobuf's own reflection
    // does it.
    public static Object invokeGetter(Method method, Object object) {
        try {
            return method.invoke(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            // Unwrapping keeps the getter's own RuntimeException or Error type instead of
            // surfacing the reflection wrapper; only checked causes get wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }

    /**
     * Prefixes each uppercase letter with an underscore and lowercases it, so fooBar becomes
     * foo_bar. A leading capital would also gain one, which is why callers lowercase the first
     * letter before calling.
     */
    public static final String toSnakeCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                sb.append("_");
            }
            sb.append(Character.toLowerCase(ch));
        }
        return sb.toString();
    }

    public static void printMessage(MessageLite messageLite, StringBuilder sb, int indent) {
        // getters holds only zero-argument methods and allMethods holds every declared method,
        // both keyed by name; getDeclaredMethods leaves out inherited methods.
        HashMap getters = new HashMap();
        HashMap allMethods = new HashMap();
        // The TreeSet makes fields print in alphabetical order of their getter names, not in
        // declaration or field-number order.
        TreeSet<String> getterNames = new TreeSet<>();
        for (Method method : messageLite.getClass().getDeclaredMethods()) {
            allMethods.put(method.getName(), method);
            if (method.getParameterTypes().length == 0) {
                getters.put(method.getName(), method);
                if (method.getName().startsWith("get")) {
                    getterNames.add(method.getName());
                }
            }
        }
        for (String getterName : getterNames) {
            String suffix = getterName.startsWith("get") ? getterName.substring(3) : getterName;
            // A repeated field is recognized by its List getter. getDevicesList gives the suffix
            // DevicesList; the four letters of List are cut and the first letter lowered, giving
            // devices. The OrBuilder list variant and a bare getList are excluded, and the getter
            // must return java.util.List.
            if (suffix.endsWith("List") && !suffix.endsWith("OrBuilderList") && !suffix.equals("List")) {
                String firstLetter = suffix.substring(0, 1);
                String rest = suffix.substring(1, suffix.length() - 4);
                StringBuilder listNameBuilder = new StringBuilder(String.valueOf(firstLetter).length() + String.valueOf(rest).length());
                listNameBuilder.append(firstLetter.toLowerCase());
                listNameBuilder.append(rest);
                String listName = listNameBuilder.toString();
                Method listGetter = (Method) getters.get(getterName);
                if (listGetter != null && listGetter.getReturnType().equals(List.class)) {
                    printField(sb, indent, toSnakeCase(listName), invokeGetter(listGetter, messageLite));
                    // Skipping ahead keeps the same getter from also being tested as a singular
                    // field.
                    continue;
                }
            }
            // A map field works the same way with the three letters of Map, so getLabelsMap prints
            // as labels, but only from a public, non-deprecated getter returning java.util.Map.
            if (suffix.endsWith("Map") && !suffix.equals("Map")) {
                String firstLetter = suffix.substring(0, 1);
                String rest = suffix.substring(1, suffix.length() - 3);
                StringBuilder mapNameBuilder = new StringBuilder(String.valueOf(firstLetter).length() + String.valueOf(rest).length());
                mapNameBuilder.append(firstLetter.toLowerCase());
                mapNameBuilder.append(rest);
                String mapName = mapNameBuilder.toString();
                Method mapGetter = (Method) getters.get(getterName);
                if (mapGetter != null && mapGetter.getReturnType().equals(Map.class) && !mapGetter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(mapGetter.getModifiers())) {
                    printField(sb, indent, toSnakeCase(mapName), invokeGetter(mapGetter, messageLite));
                    continue;
                }
            }
            // Any other getter counts as a singular field only when the class also declares a
            // setter with the same suffix, for example getVersion alongside setVersion.
            if (((Method) allMethods.get(suffix.length() != 0 ? "set".concat(suffix) : new String("set"))) != null) {
                if (suffix.endsWith("Bytes")) {
                    // Cutting the five letters of Bytes turns NameBytes into Name, so getNameBytes
                    // is skipped whenever getName exists.
                    String baseName = suffix.substring(0, suffix.length() - 5);
                    // The bytes accessor of a string field is printed through its string getter.
                    if (getters.containsKey(baseName.length() != 0 ? "get".concat(baseName) : new String("get"))) {
                        continue;
                    }
                }
                // Only the first letter is lowered before snake-casing, so TimeStamp becomes
                // timeStamp and then time_stamp.
                String firstLetter = suffix.substring(0, 1);
                String rest = suffix.substring(1);
                StringBuilder fieldNameBuilder = new StringBuilder(String.valueOf(firstLetter).length() + String.valueOf(rest).length());
                fieldNameBuilder.append(firstLetter.toLowerCase());
                fieldNameBuilder.append(rest);
                String fieldName = fieldNameBuilder.toString();
                Method getter = (Method) getters.get(suffix.length() != 0 ? "get".concat(suffix) : new String("get"));
                Method hasMethod = (Method) getters.get(suffix.length() != 0 ? "has".concat(suffix) : new String("has"));
                if (getter != null) {
                    Object fieldValue = invokeGetter(getter, messageLite);
                    boolean isSet;
                    if (hasMethod == null) {
                        // Without a has-method, a field is printed only when it differs from its default.
                        boolean isDefault;
                        // Floats and doubles are compared by raw bits, so negative zero counts as
                        // set and is printed, while positive zero is not.
                        if (fieldValue instanceof Boolean) {
                            isDefault = !((Boolean) fieldValue).booleanValue();
                        } else if (fieldValue instanceof Integer) {
                            isDefault = ((Integer) fieldValue).intValue() == 0;
                        } else if (fieldValue instanceof Float) {
                            isDefault = Float.floatToRawIntBits(((Float) fieldValue).floatValue()) == 0;
                        } else if (fieldValue instanceof Double) {
                            isDefault = Double.doubleToRawLongBits(((Double) fieldValue).doubleValue()) == 0L;
                        } else if (fieldValue instanceof String) {
                            isDefault = fieldValue.equals("");
                        } else if (fieldValue instanceof ByteString) {
                            isDefault = fieldValue.equals(ByteString.EMPTY);
                        } else if (fieldValue instanceof MessageLite) {
                            // A nested message counts as default only when it is the very default
                            // instance, compared by identity.
                            isDefault = fieldValue == ((MessageLite) fieldValue).getDefaultInstanceForType();
                        } else {
                            isDefault = fieldValue instanceof Enum && ((Enum) fieldValue).ordinal() == 0;
                        }
                        isSet = !isDefault;
                    } else {
                        // A has-method decides on presence alone, so a field explicitly set to its
                        // default value is still printed.
                        isSet = ((Boolean) invokeGetter(hasMethod, messageLite)).booleanValue();
                    }
                    if (isSet) {
                        printField(sb, indent, toSnakeCase(fieldName), fieldValue);
                    }
                }
            }
        }
        if (messageLite instanceof ExtendableMessage) {
            ExtendableMessage extendableMessage = (ExtendableMessage) messageLite;
            throw null;
        }
        GeneratedMessageLite generatedMessageLite = (GeneratedMessageLite) messageLite;
    }
}
