/*
 * Static helpers grouped in one class: index and range checks, UTF-8 validation, Kotlin reflection
 * signature rendering, coroutine and lifecycle helpers, MediaFormat codec-data setup, numeric
 * coercion and float packing. Most methods stand alone, but a few form chains: computeJvmName
 * calls renderSignature, which calls mapTypeDescriptor for each type; validateUtf8 hands
 * incomplete trailing sequences to partialUtf8Check and twoByteUtf8; checkFromToIndex builds its
 * messages with indexErrorMessage; and buildOpusCsd uses longToBytes to produce a list in the form
 * setCsdBuffers takes. The only mutable static state is cachedClass, which only loadSaxDriver
 * reads and writes. The instance method get serves the ValueProvider interface by reading the
 * current flag value.
 */
package app.util;

import android.content.Context;
import android.media.MediaFormat;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import com.zaltalix.lantevan.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.reflect.jvm.internal.impl.load.kotlin.MethodSignatureMappingKt;
import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents;

import flags.FlagSupplier;

/**
 * Instances exist only to serve as ValueProvider implementations through get; all other members
 * are static.
 */
public class CommonUtils implements internal.ValueProvider {
    /**
     * Written by loadSaxDriver the first time it falls back to this class's own loader, and read
     * back on later fallbacks.
     */
    public static Class cachedClass;
    public static final CommonUtils instance = new CommonUtils();
    /**
     * Base64 alphabet in index order: 0 maps to 'A', 26 to 'a', 52 to '0', 62 to '+' and 63 to
     * '/'.
     */
    public static final byte[] base64Alphabet = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};
    public static final compose.DefaultFactory defaultFactory = new compose.DefaultFactory();
    public static final CommonUtils secondInstance = new CommonUtils();
    public static final CommonUtils thirdInstance = new CommonUtils();

    /**
     * Wraps one pair as an immutable single-entry map, keyed by the pair's first value and mapped
     * to its second.
     */
    public static final Map pairToMap(kotlin.Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType mapTypeDescriptor(kotlin.reflect.jvm.internal.impl.types.KotlinType type) {
        return MethodSignatureMappingKt.mapToJvmType(type);
    }

    /**
     * Keys follow list order, so element 0 becomes "csd-0", element 1 "csd-1" and so on. Each
     * array is wrapped, not copied, so later changes to an array show through the buffer.
     */
    public static void setCsdBuffers(MediaFormat mediaFormat, List<byte[]> list) {
        for (int i = 0; i < list.size(); i++) {
            mediaFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap(list.get(i)));
        }
    }

    /**
     * Builds the half-open range [start, end) as the closed range start..end-1; for example
     * rangeUntil(0, 5) gives 0..4.
     */
    public static final kotlin.ranges.IntRange rangeUntil(int start, int end) {
        // end - 1 would overflow when end is Integer.MIN_VALUE, and nothing can lie below it, so
        // the empty range is returned instead.
        if (end <= Integer.MIN_VALUE) {
            kotlin.ranges.IntRange.Companion companion = kotlin.ranges.IntRange.Companion;
            return companion.getEMPTY();
        }
        return new kotlin.ranges.IntRange(start, end - 1);
    }

    /**
     * Returns index unchanged when 0 <= index < size. A negative index throws
     * IndexOutOfBoundsException even when size is also negative; a negative size with a
     * non-negative index throws IllegalArgumentException instead.
     */
    public static int checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        String message;
        if (index < 0) {
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        } else if (size >= 0) {
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Only builds a message, so the caller must already know the index is out of range. The
     * wording ("not greater than size") fits position bounds where index == size is allowed.
     */
    public static String indexErrorMessage(int index, int size, String description) {
        if (index < 0) {
            return com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", description, index);
        } else if (size >= 0) {
            return com.google.common.base.Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size);
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
    }

    /**
     * Builds three codec-specific-data buffers from an Opus identification header: the header
     * itself, then the pre-skip and the seek pre-roll, each as an 8-byte nanosecond count.
     */
    public static List<byte[]> buildOpusCsd(byte[] header) {
        long nanos = TimeUnit.SECONDS.toNanos(1L);
        // Bytes 10 and 11 form a little-endian 16-bit count, low byte first; masking with 255
        // stops Java's signed bytes from sign-extending.
        long preSkipSamples = (header[10] & 255) | ((header[11] & 255) << 8);
        // Converts samples to nanoseconds at 48000 samples per second; for example a pre-skip of
        // 312 gives 312 * 1,000,000,000 / 48000 = 6,500,000 ns. Multiplying before dividing keeps
        // the precision.
        long preSkipNanos = (preSkipSamples * nanos) / 48000;
        // The fixed 80 ms pre-roll is 80,000,000 ns.
        long seekPreRollNanos = TimeUnit.MILLISECONDS.toNanos(80);
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(header);
        arrayList.add(longToBytes(preSkipNanos));
        arrayList.add(longToBytes(seekPreRollNanos));
        return arrayList;
    }

    /**
     * Renders "name(params)return" with JVM type descriptors. Bit 1 of flags adds the return type
     * and bit 2 adds the name, so flags 3 gives both and flags 0 gives only "(params)".
     */
    public static String renderSignature(kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor descriptor, int flags) {
        // Both flags are read before the null check on descriptor, but that check still runs
        // before descriptor is used.
        boolean withReturnType = (flags & 1) != 0;
        boolean withName = (flags & 2) != 0;
        Intrinsics.checkNotNullParameter(descriptor, "<this>");
        StringBuilder sb = new StringBuilder();
        if (withName) {
            String name;
            if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor) {
                name = "<init>";
            } else {
                name = descriptor.getName().asString();
                Intrinsics.checkNotNullExpressionValue(name, "name.asString()");
            }
            sb.append(name);
        }
        sb.append("(");
        // An extension receiver is rendered as the first parameter, ahead of the declared value
        // parameters.
        kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor receiver = descriptor.getExtensionReceiverParameter();
        if (receiver != null) {
            kotlin.reflect.jvm.internal.impl.types.KotlinType type = receiver.getType();
            Intrinsics.checkNotNullExpressionValue(type, "it.type");
            sb.append(mapTypeDescriptor(type));
        }
        for (kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor parameter : descriptor.getValueParameters()) {
            kotlin.reflect.jvm.internal.impl.types.KotlinType parameterType = parameter.getType();
            Intrinsics.checkNotNullExpressionValue(parameterType, "parameter.type");
            sb.append(mapTypeDescriptor(parameterType));
        }
        sb.append(")");
        if (withReturnType) {
            // Constructors always render "V". Other functions render "V" only when they return a
            // non-nullable Unit and are not property getters; a nullable Unit or a getter's Unit
            // is mapped as an ordinary type.
            boolean returnsVoid = false;
            if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor) {
                returnsVoid = true;
            } else {
                kotlin.reflect.jvm.internal.impl.types.KotlinType returnType = descriptor.getReturnType();
                Intrinsics.checkNotNull(returnType);
                if (kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns.isUnit(returnType)) {
                    kotlin.reflect.jvm.internal.impl.types.KotlinType unitType = descriptor.getReturnType();
                    Intrinsics.checkNotNull(unitType);
                    if (!kotlin.reflect.jvm.internal.impl.types.TypeUtils.isNullableType(unitType) && !(descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.PropertyGetterDescriptor)) {
                        returnsVoid = true;
                    }
                }
            }
            if (returnsVoid) {
                sb.append("V");
            } else {
                kotlin.reflect.jvm.internal.impl.types.KotlinType returnType = descriptor.getReturnType();
                Intrinsics.checkNotNull(returnType);
                sb.append(mapTypeDescriptor(returnType));
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }

    /**
     * Returns null for local callables, for callables not declared directly in a class or declared
     * in a class with a special name, and for callables whose original is not a simple function.
     */
    public static final String computeJvmName(kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(descriptor, "<this>");
        if (kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils.isLocal(descriptor)) {
            return null;
        }
        kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor container = descriptor.getContainingDeclaration();
        kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor classDescriptor = container instanceof kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor ? (kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor) container : null;
        if (classDescriptor == null || classDescriptor.getName().isSpecial()) {
            return null;
        }
        kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor original = descriptor.getOriginal();
        kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor function = original instanceof kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor ? (kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor) original : null;
        if (function == null) {
            return null;
        }
        // Flags 3 makes renderSignature include both the name and the return type, which are then
        // paired with the class's internal name.
        return SignatureBuildingComponents.INSTANCE.signature(MethodSignatureMappingKt.getInternalName(classDescriptor), renderSignature(function, 3));
    }

    /**
     * Picks a SAX driver class name in this order: the "org.xml.sax.driver" property, then the
     * first line of a service file from the context class loader, then from this class's loader,
     * then the Xerces default. It instantiates that class through rb.Helpers and converts each
     * reflection failure into a SAXException naming the class.
     */
    public static org.xml.sax.XMLReader loadSaxDriver() throws org.xml.sax.SAXException {
        Class ownerClass = CommonUtils.class;
        ClassLoader loader = rb.Helpers.getClassLoader();
        String className = null;
        String property = null;
        try {
            // Any failure reading the property is ignored and handled the same as an absent
            // property.
            property = (String) AccessController.doPrivileged(new ib.PropertyAction("org.xml.sax.driver", 1));
        } catch (Exception ignored) {
        }
        // An empty property value is treated like no property, so the service lookup still runs.
        if (property != null && property.length() != 0) {
            className = property;
        } else {
            ClassLoader contextLoader = (ClassLoader) AccessController.doPrivileged(new validation.ContextClassLoaderAction());
            InputStream stream = null;
            if (contextLoader != null) {
                stream = rb.Helpers.getServiceStream(contextLoader);
            }
            if (stream == null) {
                // fall back to the loader of this class, remembering it on first use
                if (cachedClass != null) {
                    ownerClass = cachedClass;
                } else {
                    cachedClass = CommonUtils.class;
                }
                stream = rb.Helpers.getServiceStream(ownerClass.getClassLoader());
            }
            if (stream != null) {
                BufferedReader reader;
                try {
                    // The reader uses an 80-character buffer, enough for one class-name line. It
                    // falls back to the platform charset if UTF-8 is unsupported.
                    reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 80);
                } catch (UnsupportedEncodingException ignored) {
                    reader = new BufferedReader(new InputStreamReader(stream), 80);
                }
                try {
                    // Only the first line is read. A read error or an empty stream leaves
                    // className null, which then falls through to the default driver.
                    className = reader.readLine();
                } catch (Exception ignored) {
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Reached when no property was set and either no service stream was found or it yielded no
        // line.
        if (className == null) {
            className = "org.apache.xerces.parsers.SAXParser";
        }
        // A ClassCastException means the class loaded and was created but is not an XMLReader;
        // each failure type gets its own message.
        try {
            return (org.xml.sax.XMLReader) rb.Helpers.createInstance(loader, className);
        } catch (ClassNotFoundException e) {
            throw new org.xml.sax.SAXException("SAX2 driver class " + className + " not found", e);
        } catch (IllegalAccessException e2) {
            throw new org.xml.sax.SAXException("SAX2 driver class " + className + " found but cannot be loaded", e2);
        } catch (InstantiationException e3) {
            throw new org.xml.sax.SAXException("SAX2 driver class " + className + " loaded but cannot be instantiated (no empty public constructor?)", e3);
        } catch (ClassCastException e4) {
            throw new org.xml.sax.SAXException("SAX2 driver class " + className + " does not implement XMLReader", e4);
        }
    }

    /**
     * Suspends the calling coroutine for timeMillis milliseconds. It returns COROUTINE_SUSPENDED
     * when it actually suspends, or Unit when it completes at once.
     */
    public static final Object delay(long timeMillis, kotlin.coroutines.Continuation continuation) {
        // Zero or negative delays return at once without creating a continuation or suspending.
        if (timeMillis <= 0L) {
            return kotlin.Unit.INSTANCE;
        }
        kotlinx.coroutines.CancellableContinuationImpl cancellable = new kotlinx.coroutines.CancellableContinuationImpl<>(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();
        // For Long.MAX_VALUE nothing schedules a resume, so the coroutine stays suspended until it
        // is cancelled.
        if (timeMillis < Long.MAX_VALUE) {
            // Uses the context's interceptor when it implements Delay, otherwise the default
            // delay, so resumption goes through the dispatcher already in use.
            kotlin.coroutines.CoroutineContext.Element element = cancellable.getContext().get(kotlin.coroutines.ContinuationInterceptor.Key);
            kotlinx.coroutines.Delay delay;
            if (element instanceof kotlinx.coroutines.Delay) {
                delay = (kotlinx.coroutines.Delay) element;
            } else {
                delay = null;
            }
            (delay == null ? kotlinx.coroutines.DefaultExecutorKt.getDefaultDelay() : delay).scheduleResumeAfterDelay(timeMillis, cancellable);
        }
        // getResult reports whether the continuation is still pending; only that case returns the
        // suspension marker.
        Object result = cancellable.getResult();
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Returns the lifecycle's single shared coroutine scope, creating it on first use with a
     * SupervisorJob and the immediate main dispatcher.
     */
    public static final androidx.lifecycle.LifecycleCoroutineScope getLifecycleScope(androidx.lifecycle.LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "<this>");
        androidx.lifecycle.Lifecycle lifecycle = owner.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        LifecycleCoroutineScopeImpl scope;
        kotlinx.coroutines.MainCoroutineDispatcher mainDispatcher;
        // A compare-and-set loop: when two threads race, only the one whose set succeeds keeps its
        // scope. The loser retries and returns the winner's scope from the first branch.
        do {
            scope = (LifecycleCoroutineScopeImpl) lifecycle.getInternalScopeRef().get();
            if (scope != null) {
                return scope;
            }
            kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
            kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
            mainDispatcher = kotlinx.coroutines.internal.MainDispatcherLoader.dispatcher;
            kotlin.coroutines.CoroutineContext context = job.plus(mainDispatcher.getImmediate());
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
        } while (!lifecycle.getInternalScopeRef().compareAndSet(null, scope));
        // Only the thread that installed the scope reaches register, so registration happens once
        // per lifecycle.
        scope.register();
        return scope;
    }

    /**
     * Returns the last value a progression from start toward end with this step actually reaches.
     * For example (0, 10, 3) gives 9, (1, 10, 3) gives 10, and (10, 0, -3) gives 1.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // Java's % keeps the dividend's sign, so each remainder is shifted into [0, step)
                // before being compared.
                int endMod = end % step;
                if (endMod < 0) {
                    endMod += step;
                }
                int startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                // The gap between the two remainders is how far end overshoots the last reachable
                // value. For (0, 10, 3): endMod 1, startMod 0, difference 1, so end becomes 9.
                int difference = (endMod - startMod) % step;
                if (difference < 0) {
                    difference += step;
                }
                end -= difference;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start > end) {
            // Mirror of the positive case using -step. For (10, 0, -3): startMod 1, endMod 0,
            // difference 1, so end becomes 1.
            int negatedStep = -step;
            int startMod = start % negatedStep;
            if (startMod < 0) {
                startMod += negatedStep;
            }
            int endMod = end % negatedStep;
            if (endMod < 0) {
                endMod += negatedStep;
            }
            int difference = (startMod - endMod) % negatedStep;
            if (difference < 0) {
                difference += negatedStep;
            }
            end += difference;
        }
        return end;
    }

    /**
     * Sends an exception to the context's CoroutineExceptionHandler if there is one, otherwise to
     * the global uncaught-exception handling.
     */
    public static final void handleCoroutineException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler coroutineExceptionHandler = context.get(CoroutineExceptionHandler.Key);
            if (coroutineExceptionHandler != null) {
                coroutineExceptionHandler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerError) {
            // When the handler itself throws a different exception, the handler's failure becomes
            // the cause and the original is attached as suppressed, so neither is lost. If the
            // handler rethrows the same exception, it is passed on as is.
            if (exception != handlerError) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                kotlin.ExceptionsKt.addSuppressed(runtimeException, exception);
                exception = runtimeException;
            }
            kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
            return;
        }
        kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);
    }

    /**
     * Reads the current value from FlagSupplier each time it is called, so callers always see the
     * latest value.
     */
    @Override
    public Object get() {
        internal.Registry registry = internal.RegistryHolder.registry;
        return FlagSupplier.INSTANCE.current().getValue();
    }

    /**
     * Handles an incomplete multi-byte sequence at the end of the input. index points just past
     * the lead byte, and limit - index is 0, 1 or 2 trailing bytes.
     */
    public static int partialUtf8Check(byte[] bytes, int index, int limit) {
        byte first = bytes[index - 1];
        int remaining = limit - index;
        if (remaining == 0) {
            // Signed lead bytes above -12 (above 0xF4) cannot start a valid sequence; otherwise
            // the lead byte alone is the returned state.
            if (first > -12) {
                return -1;
            }
            return first;
        } else if (remaining != 1) {
            if (remaining == 2) {
                byte second = bytes[index];
                byte third = bytes[index + 1];
                if (first > -12 || second > -65 || third > -65) {
                    return -1;
                }
                // Packs the lead and the two continuation bytes into one int, XORed at shifts 0, 8
                // and 16, as the partial-sequence state.
                return (third << 16) ^ (first ^ (second << 8));
            }
            // Callers only pass 0, 1 or 2 remaining bytes, so any other count means a broken
            // precondition.
            throw new AssertionError();
        } else {
            return twoByteUtf8(first, bytes[index]);
        }
    }

    /**
     * Returns true only for error types, including flexible types whose delegate is an error type;
     * all other types return false.
     */
    public static final boolean isValueClassType(kotlin.reflect.jvm.internal.impl.types.KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        kotlin.reflect.jvm.internal.impl.types.UnwrappedType unwrapped = type.unwrap();
        if ((unwrapped instanceof kotlin.reflect.jvm.internal.impl.types.error.ErrorType) || ((unwrapped instanceof kotlin.reflect.jvm.internal.impl.types.FlexibleType) && (((kotlin.reflect.jvm.internal.impl.types.FlexibleType) unwrapped).getDelegate() instanceof kotlin.reflect.jvm.internal.impl.types.error.ErrorType))) {
            return true;
        }
        return false;
    }

    public static final boolean isNullableType(kotlin.reflect.jvm.internal.impl.types.KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        return kotlin.reflect.jvm.internal.impl.types.TypeUtils.isNullableType(type);
    }

    /**
     * Returns false for no arguments; stops at the first running item.
     */
    public static boolean anyRunning(android.graphics.drawable.Animatable... playables) {
        for (android.graphics.drawable.Animatable playable : playables) {
            if (playable.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the range is fully well-formed. A trailing incomplete sequence yields a
     * nonzero state and so counts as invalid here.
     */
    public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
        return validateUtf8(bytes, index, limit) == 0;
    }

    /**
     * Also accepts Unicode space characters such as the no-break space, which
     * Character.isWhitespace alone rejects.
     */
    public static final boolean isWhitespace(char c) {
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return true;
        }
        return false;
    }

    /**
     * Capacity for a hash map with load factor 0.75 to hold expectedSize entries without resizing.
     * For example 12 gives 12 / 0.75 + 1 = 17, 0 gives 1 and 2 gives 3. Negative input is returned
     * unchanged.
     */
    public static final int mapCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int) (expectedSize / 0.75F + 1.0F);
            } else {
                // From 2^30 upward the division could pass the int range, so the result is capped
                // at Integer.MAX_VALUE.
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    // Returns 0 for well-formed UTF-8, -1 for malformed input, otherwise the state of an incomplete trailing sequence.
    public static int validateUtf8(byte[] bytes, int index, int limit) {
        // Quick skip over the leading ASCII bytes, which are non-negative as signed bytes;
        // all-ASCII input returns 0 at once.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first < 0) {
                // Signed bytes below -32 (below 0xE0) are two-byte leads; a lead in the last
                // position returns itself as the incomplete state.
                if (first < -32) {
                    if (next >= limit) {
                        return first;
                    }
                    // Leads below -62 (0xC2) would be overlong, and continuation bytes must be at
                    // most -65 (0x80..0xBF). Either failure falls through to -1.
                    if (first >= -62) {
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                } else if (first < -16) {
                    if (next < limit - 1) {
                        int third = next + 1;
                        byte second = bytes[next];
                        // After 0xE0 the second byte must be at least 0xA0, which rejects overlong
                        // forms. After 0xED it must be below 0xA0, which rejects UTF-16 surrogate
                        // code points.
                        if (second > -65 || (first == -32 && second < -96) || (first == -19 && second >= -96)) {
                            return -1;
                        }
                        index = third + 1;
                        if (bytes[third] > -65) {
                            return -1;
                        }
                        continue;
                    }
                    // Fewer than two continuation bytes remain, so the partial state is returned
                    // instead of a failure.
                    return partialUtf8Check(bytes, next, limit);
                } else if (next >= limit - 2) {
                    return partialUtf8Check(bytes, next, limit);
                } else {
                    int thirdIndex = next + 1;
                    int second = bytes[next];
                    if (second > -65) {
                        return -1;
                    }
                    // A shifted sum of the lead and second byte must come out zero. This one check
                    // rejects four-byte forms that UTF-8 does not allow, either overlong or above
                    // the Unicode range.
                    second += 112;
                    if (second + (first << 28) >> 30 != 0) {
                        return -1;
                    }
                    int fourthIndex = thirdIndex + 1;
                    if (bytes[thirdIndex] > -65) {
                        return -1;
                    }
                    next = fourthIndex + 1;
                    if (bytes[fourthIndex] > -65) {
                        return -1;
                    }
                }
            }
            // next has already moved past every byte of the sequence just checked, so the loop
            // continues at the next lead.
            index = next;
        }
        return 0;
    }

    /**
     * Beyond the null checks, the only action is reading location.getLocation() when the tracker
     * is not the no-op instance; the result is not used. location itself is not null-checked.
     */
    public static final void reportClassLookup(kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker tracker, kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation location, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor scopeOwner, kotlin.reflect.jvm.internal.impl.name.Name name) {
        Intrinsics.checkNotNullParameter(tracker, "<this>");
        Intrinsics.checkNotNullParameter(scopeOwner, "scopeOwner");
        Intrinsics.checkNotNullParameter(name, "name");
        if (tracker != kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker.DO_NOTHING.INSTANCE) {
            location.getLocation();
        }
    }

    /**
     * Same pattern as reportClassLookup for package scopes; the fully qualified name and the name
     * are converted to strings and null-checked.
     */
    public static final void reportPackageLookup(kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker tracker, kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation location, kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor scopeOwner, kotlin.reflect.jvm.internal.impl.name.Name name) {
        Intrinsics.checkNotNullParameter(tracker, "<this>");
        Intrinsics.checkNotNullParameter(scopeOwner, "scopeOwner");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullExpressionValue(scopeOwner.getFqName().asString(), "scopeOwner.fqName.asString()");
        Intrinsics.checkNotNullExpressionValue(name.asString(), "name.asString()");
        if (tracker != kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker.DO_NOTHING.INSTANCE) {
            location.getLocation();
        }
    }

    public static final void clearAt(Object[] array, int index) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        array[index] = null;
    }

    /**
     * Nulls the half-open range [from, to); from >= to changes nothing.
     */
    public static final void clearRange(Object[] array, int from, int to) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        while (from < to) {
            array[from] = null;
            from++;
        }
    }

    /**
     * Stores the owner as a view tag under a fixed resource id; readers must use the same id to
     * find it.
     */
    public static void setViewSavedStateOwner(View view, androidx.savedstate.SavedStateRegistryOwner owner) {
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }

    /**
     * An empty argument list does nothing; a null element throws when it is reached.
     */
    public static void startAll(android.graphics.drawable.Animatable... playables) {
        for (android.graphics.drawable.Animatable playable : playables) {
            playable.start();
        }
    }

    public static void stopAll(android.graphics.drawable.Animatable... playables) {
        for (android.graphics.drawable.Animatable playable : playables) {
            playable.stop();
        }
    }

    /**
     * Returns the cached ClassInfo when present. A miss creates a new one without storing it here,
     * so each miss creates another.
     */
    public static final sc.ClassInfo getOrCreateClass(sc.ClassOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "<this>");
        sc.ClassInfo cached = (sc.ClassInfo) ad.ClassInfoCache.cache.get(owner);
        return cached == null ? sc.ClassInfos.create(owner) : cached;
    }

    /**
     * Copies only the first entry in the map's iteration order into an immutable map; an empty map
     * throws NoSuchElementException from next().
     */
    public static final Map firstEntryAsMap(Map map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }

    // Interprets the long as unsigned.
    public static final double toUnitDouble(long value) {
        // The high 53 bits times 2048 plus the low 11 bits rebuild the unsigned value without a
        // sign; for example -1L gives about 1.8446744073709552E19.
        return (double) (value >>> 11) * 2048 + (value & 0x7ffL);
    }

    /**
     * Passes when 0 <= start <= end <= size. Otherwise the message blames the start, then the end,
     * then their order; for example (2, 1, 5) reports "end index (1) must not be less than start
     * index (2)".
     */
    public static void checkFromToIndex(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message;
            if (start < 0 || start > size) {
                message = indexErrorMessage(start, size, "start index");
            } else if (end < 0 || end > size) {
                message = indexErrorMessage(end, size, "end index");
            } else {
                message = com.google.common.base.Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Takes the density and font scale from the context's current resources.
     */
    public static final unit.Density createDensity(Context context) {
        return new unit.DensityImpl(context.getResources().getDisplayMetrics().density, context.getResources().getConfiguration().fontScale);
    }

    /**
     * The nested replaceable groups must be started and ended in matching pairs. A new
     * LaunchedEffectImpl is remembered only on first composition (EMPTY) or when key changes.
     */
    public static final void rememberEffect(Object key, kotlin.jvm.functions.Function2 block, compose.Composer composer) {
        composer.startReplaceableGroup(1036442245);
        kotlin.coroutines.CoroutineContext context = composer.getApplyCoroutineContext();
        composer.startReplaceableGroup(-3686930);
        boolean changed = composer.changed(key);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == compose.Composer.Companion.EMPTY) {
            composer.updateRememberedValue(new compose.LaunchedEffectImpl(context, block));
        }
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
    }

    /**
     * first goes in the high 32 bits and second in the low 32; for example (1f, 2f) gives
     * 0x3F80000040000000.
     */
    public static final long packTwoFloats(float first, float second) {
        // The mask stops a negative float's bit pattern from sign-extending into the high half.
        long floatToIntBits = ((long) Float.floatToIntBits(second)) & 4294967295L;
        geometry.Offset.Companion companion = geometry.Offset.Companion;
        return floatToIntBits | (((long) Float.floatToIntBits(first)) << 32);
    }

    /**
     * Same packing as packTwoFloats.
     */
    public static final long packTwoFloatsAlt(float first, float second) {
        long floatToIntBits = ((long) Float.floatToIntBits(second)) & 4294967295L;
        geometry.Size.Companion companion = geometry.Size.Companion;
        return floatToIntBits | (((long) Float.floatToIntBits(first)) << 32);
    }

    /**
     * A negative capacity throws IllegalArgumentException instead of NegativeArraySizeException.
     */
    public static final Object[] newObjectArray(int capacity) {
        boolean valid;
        if (capacity >= 0) {
            valid = true;
        } else {
            valid = false;
        }
        if (valid) {
            return new Object[capacity];
        }
        throw new IllegalArgumentException("capacity must be non-negative.".toString());
    }

    /**
     * -1 means the value is absent, so the key is left unset.
     */
    public static void setIntegerIfPresent(MediaFormat mediaFormat, String key, int value) {
        if (value != -1) {
            mediaFormat.setInteger(key, value);
        }
    }

    /**
     * Byte order follows the platform's native order rather than a fixed one.
     */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }

    /**
     * Requires minimum <= maximum; equal bounds return that bound. A NaN value fails both
     * comparisons and is returned unchanged.
     */
    public static final double coerceInDouble(double value, double minimum, double maximum) {
        if (minimum <= maximum) {
            if (value < minimum) {
                return minimum;
            }
            if (value > maximum) {
                return maximum;
            }
            return value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
    }

    /**
     * Same rules as coerceInDouble; NaN is returned unchanged.
     */
    public static final float coerceInFloat(float value, float minimum, float maximum) {
        if (minimum <= maximum) {
            if (value < minimum) {
                return minimum;
            }
            if (value > maximum) {
                return maximum;
            }
            return value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
    }

    /**
     * Same rules as coerceInDouble, for ints.
     */
    public static final int coerceInInt(int value, int minimum, int maximum) {
        if (minimum <= maximum) {
            if (value < minimum) {
                return minimum;
            }
            if (value > maximum) {
                return maximum;
            }
            return value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
    }

    /**
     * Nulls sort first, and the same reference, including two nulls, compares equal without
     * calling compareTo.
     */
    public static final int compareNullable(Comparable comparable, Comparable comparable2) {
        if (comparable == comparable2) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (comparable2 == null) {
            return 1;
        }
        return comparable.compareTo(comparable2);
    }

    /**
     * A larger newSize pads with nulls and a smaller one truncates; a negative size throws
     * NegativeArraySizeException.
     */
    public static final Object[] copyOfArray(Object[] array, int newSize) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Object[] copy = Arrays.copyOf(array, newSize);
        Intrinsics.checkNotNullExpressionValue(copy, "copyOf(this, newSize)");
        return copy;
    }

    /**
     * Only null-checks the fragment; the returned Lazy builds the ViewModel through storeProducer
     * and factoryProducer on first access.
     */
    public static final kotlin.Lazy viewModelLazy(androidx.fragment.app.Fragment fragment, kotlin.reflect.KClass viewModelClass, kotlin.jvm.functions.Function0 storeProducer, kotlin.jvm.functions.Function0 factoryProducer) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(viewModelClass, "viewModelClass");
        return new androidx.lifecycle.ViewModelLazy<>(viewModelClass, storeProducer, factoryProducer);
    }

    /**
     * Equal chars match at once; without ignoreCase any difference is a mismatch.
     */
    public static final boolean equalsIgnoreCaseChar(char c, char c2, boolean ignoreCase) {
        if (c != c2) {
            if (!ignoreCase) {
                return false;
            }
            char upperCase = Character.toUpperCase(c);
            char upperCase2 = Character.toUpperCase(c2);
            // Compares uppercase forms first, then the lowercase of those, so pairs whose
            // uppercase forms differ but whose lowercase forms agree still match.
            if (upperCase != upperCase2 && Character.toLowerCase(upperCase) != Character.toLowerCase(upperCase2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan that returns the first annotation whose class's fully qualified name equals
     * fqName, wrapped; null when none matches.
     */
    public static final kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaAnnotation findAnnotation(Annotation[] annotations, kotlin.reflect.jvm.internal.impl.name.FqName fqName) {
        Intrinsics.checkNotNullParameter(annotations, "<this>");
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        int length = annotations.length;
        int i = 0;
        Annotation annotation;
        while (true) {
            if (i >= length) {
                annotation = null;
                break;
            }
            annotation = annotations[i];
            if (Intrinsics.areEqual(kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt.getClassId(kotlin.jvm.JvmClassMappingKt.getJavaClass(kotlin.jvm.JvmClassMappingKt.getAnnotationClass(annotation))).asSingleFqName(), fqName)) {
                break;
            }
            i++;
        }
        if (annotation != null) {
            return new kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaAnnotation(annotation);
        }
        return null;
    }

    /**
     * Wraps every annotation in array order; an empty array gives an empty list.
     */
    public static final List<kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaAnnotation> toAnnotationList(Annotation[] annotations) {
        Intrinsics.checkNotNullParameter(annotations, "<this>");
        ArrayList arrayList = new ArrayList(annotations.length);
        for (Annotation annotation : annotations) {
            arrayList.add(new kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaAnnotation(annotation));
        }
        return arrayList;
    }

    /**
     * A missing key or an unparsable value both give the fallback.
     */
    public static long parseLongOrDefault(Map<String, String> map, String key) {
        try {
            String value = map.get(key);
            if (value != null) {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException ignored) {
        }
        // The fallback is Long.MIN_VALUE + 1.
        return -9223372036854775807L;
    }

    /**
     * Folds the high 32 bits into the low 32 with XOR; for example 0x100000001L gives 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Returns -1 when the lead is above -12 (0xF4) or the second byte is not a continuation byte
     * (above -65). Otherwise it packs them as lead ^ (second << 8) for validateUtf8's partial
     * state.
     */
    public static int twoByteUtf8(int first, int second) {
        if (first > -12 || second > -65) {
            return -1;
        }
        return first ^ (second << 8);
    }
}
