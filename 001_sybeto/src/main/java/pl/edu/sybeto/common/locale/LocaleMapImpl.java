/*
 * Holds a private copy of a locale-to-value map. Lookups fall back from the exact locale to
 * language plus country, then to language alone, and the two-argument get finally falls back to a
 * default locale.
 */
package pl.edu.sybeto.common.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleMapImpl<T> implements LocaleMap<T> {

    private final Map<Locale, T> contents;

    /**
     * Copying means later changes to the caller's map do not show here; a null map gives an empty
     * one.
     */
    public LocaleMapImpl(Map<Locale, T> newContents) {
        if (newContents != null) {
            contents = new HashMap<Locale, T>(newContents);
        } else {
            contents = new HashMap<Locale, T>();
        }
    }


    @Override
    public T get(Locale exactLocale) {
        // A key mapped to null counts as missing and falls through to the next step.
        if (contents.get(exactLocale) != null) {
            return contents.get(exactLocale);
        } else {
            // Drops the variant, so en_GB with variant POSIX tries en_GB and then en.
            Locale approxLocale1 = new Locale(exactLocale.getLanguage(), exactLocale.getCountry());
            if (contents.get(approxLocale1) != null) {
                return contents.get(approxLocale1);
            } else {
                Locale approxLocale2 = new Locale(exactLocale.getLanguage());
                if (contents.get(approxLocale2) != null) {
                    return contents.get(approxLocale2);
                } else {
                    return null;
                }
            }
        }
    }
    
    
    @Override
    public T get(Locale locale, Locale defaultLocale) {
        // A null locale goes straight to the default locale's lookup chain.
        if (locale == null) {
            return get(defaultLocale);
        }
        T value = get(locale);
        if (value != null) {
            return value;
        }
        else {
            return get(defaultLocale);
        }
    }

}
