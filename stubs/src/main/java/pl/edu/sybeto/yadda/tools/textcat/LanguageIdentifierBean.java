// Stand-in for the maker's Yadda text categorizer (pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean): n-gram language
// identification, handed on to Apache Tika's TextCat-style LanguageIdentifier (tika-core 1.x, 18+ language profiles incl. Polish).
package pl.edu.sybeto.yadda.tools.textcat;

import org.apache.tika.language.LanguageIdentifier;

@SuppressWarnings("deprecation")
public class LanguageIdentifierBean implements ILanguageIdentifier {

    @Override
    public String classify(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new LanguageIdentifier(text).getLanguage();
    }
}
