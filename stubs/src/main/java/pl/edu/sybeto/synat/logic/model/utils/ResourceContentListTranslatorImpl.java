// Stand-in for the SYNAT content list translator (pl.edu.sybeto.synat.logic.model.utils.ResourceContentListTranslatorImpl): turns an
// element's content entries into display data, with names and format names in the locale's language.
package pl.edu.sybeto.synat.logic.model.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.synat.application.commons.dictionary.mime.ResourceBasedMimeDictionary;
import pl.edu.sybeto.synat.logic.model.general.ContentDirectoryData;
import pl.edu.sybeto.synat.logic.model.general.ContentEntryData;
import pl.edu.sybeto.synat.logic.model.general.ContentFileData;

public class ResourceContentListTranslatorImpl {
    private final ResourceBasedMimeDictionary dictionary;

    public ResourceContentListTranslatorImpl(ResourceBasedMimeDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public List<ContentEntryData> translateContentList(YElement element, Locale locale) {
        return translate(element.getContents(), locale);
    }

    private List<ContentEntryData> translate(List<YContentEntry> entries, Locale locale) {
        List<ContentEntryData> result = new ArrayList<ContentEntryData>();
        for (YContentEntry e : entries) {
            String name = name(e, locale);
            if (e instanceof YContentFile) {
                YContentFile f = (YContentFile) e;
                result.add(new ContentFileData(name, f.getLocation(), f.isRemote(), f.getFormat(), dictionary.getName(f.getFormat(), locale)));
            } else {
                result.add(new ContentDirectoryData(name, translate(((YContentDirectory) e).getEntries(), locale)));
            }
        }
        return result;
    }

    /** The entry's name in the locale's language, else its first name, else null. */
    private static String name(YContentEntry e, Locale locale) {
        for (YName n : e.getNames()) {
            if (n.getLanguage() != null && locale.getLanguage().equals(n.getLanguage().getShortCode())) {
                return n.getText();
            }
        }
        return e.getNames().isEmpty() ? null : e.getNames().get(0).getText();
    }
}
