/*
 * Returns a Context whose resources use the given language, and sets that language as the
 * process-wide default Locale as a side effect.
 */
package lantevan.download;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * 디바이스 언어 변경에 따른 설정값 변경 class
 */
public final class LocaleUtils {
    public static final Context createLocalizedContext(final Context context, final String language) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        final Locale locale = new Locale(language);
        // Changes the default for the whole JVM, not only the returned context.
        Locale.setDefault(locale);
        final Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        final Configuration configuration = resources.getConfiguration();
        configuration.setLayoutDirection(locale);
        final boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // Android N and later take a LocaleList; earlier versions also set the older public locale
        // field.
        if (isNougat) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
            configuration.setLocale(locale);
        }
        final Context createConfigurationContext = context.createConfigurationContext(configuration);
        Intrinsics.checkExpressionValueIsNotNull(createConfigurationContext, "context.createConfigurationContext(conf)");
        return createConfigurationContext;
    }
}
