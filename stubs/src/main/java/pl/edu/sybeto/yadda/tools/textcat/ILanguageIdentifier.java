// Stand-in for the maker's Yadda text categorizer (pl.edu.sybeto.yadda.tools.textcat): tells the language of a text.
package pl.edu.sybeto.yadda.tools.textcat;

public interface ILanguageIdentifier {
    /** The ISO 639-1 code of the text's language (e.g. "pl", "en"), or null for a null or blank text. */
    String classify(String text);
}
