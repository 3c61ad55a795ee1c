/*
 * List of translations with lookup, removal and listing by language. The checks scan the elements
 * in order and compare each element's getLanguage with equals.
 */
package pl.edu.sybeto.sedno.model.meta;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.common.util.ListWrapper;
import pl.edu.sybeto.sedno.model.dict.Language;

public class TranslationList<T extends Translation<?>> extends ListWrapper<T> {
    public TranslationList() {
        super(new ArrayList<T>());
    }
    public TranslationList(List<T> innerList) {
        super(innerList);
    }

    /**
     * Returns the first element in that language, or null if none matches. Every element must have
     * a non-null language.
     */
    public T getTranslation(Language language) {
        for (T translation : this) {
            if (translation.getLanguage().equals(language)) {
                return translation;
            }
        }
        return null;
    }

    /**
     * A null language returns null right away. Otherwise only the first matching element is
     * removed and returned.
     */
    public T remove(Language language) {
        if (language==null) {
            return null;
        }
        T toRemove = null;
        for (T translation : this) {
            if (translation.getLanguage().equals(language)) {
                toRemove = translation;
                break;
            }
        }

        remove(toRemove);

        return toRemove;
    }

    /**
     * Gives one entry per element in list order, so repeated languages appear more than once.
     */
    public List<Language> getLanguages() {
        List<Language> languages = new ArrayList<Language>();
        for (T translation : this) {
            languages.add(translation.getLanguage());
        }
        return languages;
    }


}
