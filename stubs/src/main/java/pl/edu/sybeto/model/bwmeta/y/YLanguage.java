// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a language, one shared instance per ISO 639 code.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class YLanguage {
    private static final Map<String, YLanguage> BY_CODE = new HashMap<String, YLanguage>();
    private static final Map<String, String> ISO3_TO_ISO1 = new HashMap<String, String>();

    static {
        for (String iso1 : Locale.getISOLanguages()) {
            try {
                ISO3_TO_ISO1.put(new Locale(iso1).getISO3Language(), iso1);
            } catch (RuntimeException e) {
                // a language without a three-letter code is reached by its two-letter one only
            }
        }
    }

    /** ISO 639-2 "zxx": the content is not in any language. */
    public static final YLanguage NoLinguisticContent = byCode("zxx");
    /** ISO 639-2 "und": the language is not known. */
    public static final YLanguage Undetermined = byCode("und");

    private final String code;
    private final String shortCode;

    private YLanguage(String code, String shortCode) {
        this.code = code;
        this.shortCode = shortCode;
    }

    /**
     * The language for a two- or three-letter ISO 639 code (any case); null for a null or blank code.
     * The same code always gives the same instance.
     */
    public static synchronized YLanguage byCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        String c = code.trim().toLowerCase(Locale.ENGLISH);
        String iso3 = c;
        String iso1 = "";
        if (c.length() == 2) {
            iso1 = c;
            try {
                iso3 = new Locale(c).getISO3Language();
            } catch (RuntimeException e) {
                iso3 = c;
            }
        } else if (ISO3_TO_ISO1.containsKey(c)) {
            iso1 = ISO3_TO_ISO1.get(c);
        }
        YLanguage lang = BY_CODE.get(iso3);
        if (lang == null) {
            lang = new YLanguage(iso3, iso1);
            BY_CODE.put(iso3, lang);
        }
        return lang;
    }

    /** The three-letter ISO 639-2 code. */
    public String getCode() {
        return code;
    }

    /** The two-letter ISO 639-1 code, or "" when the language has none. */
    public String getShortCode() {
        return shortCode;
    }

    @Override
    public String toString() {
        return code;
    }
}
