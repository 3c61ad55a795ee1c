// Stand-in for the SYNAT MIME dictionary (pl.edu.sybeto.synat.application.commons.dictionary.mime.ResourceBasedMimeDictionary): names of
// MIME types in the given languages, read from the resource bundle pl/edu/sybeto/synat/application/commons/dictionary/mime/mime-names.
package pl.edu.sybeto.synat.application.commons.dictionary.mime;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBasedMimeDictionary {
    private static final String BUNDLE = "pl.edu.sybeto.synat.application.commons.dictionary.mime.mime-names";

    private final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

    public ResourceBasedMimeDictionary(List<String> languages) {
        for (String language : languages) {
            bundles.put(language, ResourceBundle.getBundle(BUNDLE, new Locale(language),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
        }
    }

    /** The name of the MIME type in the locale's language; the MIME type itself when the dictionary has no name for it. */
    public String getName(String mimeType, Locale locale) {
        ResourceBundle bundle = bundles.get(locale.getLanguage());
        if (bundle == null || mimeType == null) {
            return mimeType;
        }
        try {
            return bundle.getString(mimeType);
        } catch (MissingResourceException e) {
            return mimeType;
        }
    }
}
