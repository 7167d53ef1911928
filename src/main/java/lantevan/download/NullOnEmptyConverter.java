/*
 * Retrofit response converter that turns a body declaring a length of 0 into null and passes every
 * other body to the next converter after the given factory.
 */
package lantevan.download;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NullOnEmptyConverter implements Converter<ResponseBody, Object> {
    public final Converter<ResponseBody, Object> delegate;

    public NullOnEmptyConverter(Converter.Factory factory, Retrofit retrofit, Type type, Annotation[] annotations) {
        Objects.requireNonNull(factory);
        // Asking for the converter after this factory keeps Retrofit from returning the same
        // converter again.
        this.delegate = retrofit.nextResponseBodyConverter(factory, type, annotations);
    }

    /**
     * Only an exact length of 0 gives null; an unknown length (-1) is still passed to the
     * delegate.
     */
    @Override
    public final Object convert(ResponseBody obj) throws IOException {
        ResponseBody body = obj;
        Intrinsics.checkParameterIsNotNull(body, "value");
        // 변환할 데이터가 비어있는 경우 null 반환, 그렇지 않은 경우 정상적으로 convert()
        return (body.contentLength() != 0L ? this.delegate.convert(body) : null);
    }
}
