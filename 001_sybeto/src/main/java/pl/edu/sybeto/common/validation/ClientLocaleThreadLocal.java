package pl.edu.sybeto.common.validation;

import java.util.Locale;

/**
 * The locale of the client served by the current thread (used to interpolate validation
 * messages). Until set on a thread it is the default locale.
 */
public class ClientLocaleThreadLocal {

    private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>() {
        @Override
        protected Locale initialValue() {
            return Locale.getDefault();
        }
    };

    private ClientLocaleThreadLocal() {
    }

    public static Locale get() {
        return locale.get();
    }

    public static void set(Locale clientLocale) {
        locale.set(clientLocale);
    }
}
