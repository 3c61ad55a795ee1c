/*
 * Per-language keyword list. It reuses Translation's language and text fields with a List of
 * strings as the text.
 */
package pl.edu.sybeto.sedno.model.meta;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.format.SeparatedStrings;

/**
 * Keywords in a given language.
 */
public class Keywords extends Translation<List<String>> {

    public Keywords(Language language, List<String> keywords) {
        super(language, keywords);
        this.text = keywords;
    }

    @Override
    @SeparatedStrings
    public List<String> getText() {
        return this.text;
    }

    @Override
    @SeparatedStrings
    public void setText(List<String> text) {
        this.text = text;
    }

}
