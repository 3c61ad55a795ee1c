/*
 * Holds a work's descriptive metadata as edited in the form: original language, titles in other
 * languages, abstracts and keywords (each a TranslationList keyed by Language), disciplines,
 * parsed references with their raw text, and a content URL. The add and remove methods delegate to
 * those lists, wrapping plain strings into Title, Abstract, Keywords or BibEntry objects. equals
 * compares declared properties through BeanUtil, while hashCode sums a few cheap values derived
 * from the same fields.
 */
package pl.edu.sybeto.sedno.web.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.util.BeanOperationPolicy;
import pl.edu.sybeto.sedno.common.util.BeanUtil;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.model.meta.Abstract;
import pl.edu.sybeto.sedno.model.meta.BibEntry;
import pl.edu.sybeto.sedno.model.meta.Keywords;
import pl.edu.sybeto.sedno.model.meta.Title;
import pl.edu.sybeto.sedno.model.meta.Translation;
import pl.edu.sybeto.sedno.model.meta.TranslationList;

public class GuiWorkMetadata implements Serializable{

    private Language originalLanguage;

    private TranslationList<Title> otherTitles = new TranslationList<Title>(new ArrayList<Title>());

    private TranslationList<Abstract> abstracts = new TranslationList<Abstract>(new ArrayList<Abstract>());

    private TranslationList<Keywords> keywords = new TranslationList<Keywords>(new ArrayList<Keywords>());

    private List<ScientificDiscipline> disciplines = new ArrayList<ScientificDiscipline>();

    private List<BibEntry> references = new ArrayList<BibEntry>();

    /**
     * Reference text as entered, kept apart from the parsed references list; it takes no part in
     * hashCode.
     */
    private String rawReferences;

    @UrlFormat
    private String contentUrl;

    //--------------------------- GETTERS ---------------------------------------------------------

    public Language getOriginalLanguage() {
        return originalLanguage;
    }

    public TranslationList<Title> getOtherTitles() {
        return otherTitles;
    }

    public TranslationList<Abstract> getAbstracts() {
        return abstracts;
    }

    public TranslationList<Keywords> getKeywords() {
        return keywords;
    }

    public List<ScientificDiscipline> getDisciplines() {
        return disciplines;
    }

    public List<BibEntry> getReferences() {
        return references;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Uses the language passed in, not the originalLanguage field.
     */
    public Keywords getOriginalLanguageKeywords(Language originalLanguage) {
        return keywords.getTranslation(originalLanguage);
    }

    /**
     * Returns the abstract text for the given language, or null when no abstract exists for it.
     */
    public String getOriginalLanguageAbstract(Language originalLanguage) {
        Abstract originalLanguageAbstract = abstracts.getTranslation(originalLanguage);
        if (originalLanguageAbstract != null) {
            return originalLanguageAbstract.getText();
        }
        return null;
    }

    public Abstract removeAbstract(Language language) {
        return abstracts.remove(language);
    }

    public Title removeTitle(Language language) {
        return otherTitles.remove(language);
    }

    public Keywords removeKeywords(Language language) {
        return keywords.remove(language);
    }

    /**
     * The varargs are copied into a new list before being wrapped in a Keywords entry for lang.
     */
    public void addKeywords(Language lang, String... keywords) {
        List<String> keywordsList = new ArrayList<String>();
        CollectionUtils.addAll(keywordsList, keywords);
        this.keywords.add(new Keywords(lang, keywordsList));
    }

    public void addKeywords(Language lang, List<String> keywordsList) {
        keywords.add(new Keywords(lang, keywordsList));
    }

    public void addAbstract(Language language, String text) {
        abstracts.add(new Abstract(language, text));
    }

    public void addTitle(Language language, String text) {
        otherTitles.add(new Title(language, text));
    }

    /**
     * Each call appends a new BibEntry, duplicates included.
     */
    public void addReference(String reference) {
        references.add(new BibEntry(reference));
    }

    /**
     * A null or empty collection leaves the references unchanged.
     */
    public void addReferences(Collection<BibEntry> references) {
        if(CollectionUtils.isEmpty(references)) {
            return;
        }
        this.references.addAll(references);
    }

    /**
     * Works on the live references list, since getReferences returns the field itself.
     */
    public void removeEmptyReferences() {
        CollectionUtil.removeEmpty(getReferences());
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also lets subclasses through to the property comparison.
        if (obj == null || !(obj instanceof GuiWorkMetadata)) {
            return false;
        }
        return BeanUtil.equals(this, obj, BeanOperationPolicy.PropertySubset.DECLARED_ONLY);
    }

    @Override
    public int hashCode() {
        // Sums the original language's hash, the hash of its abstract text (empty string when
        // absent), the number of its keywords, the sizes of the five collections and the hash of
        // contentUrl (empty when null). Lists that differ only in content, not in length, hash
        // alike: one abstract in each of two languages adds 2 whatever the texts are. Assumes all
        // five collections are non-null, as the initialisers leave them.
        int hashCode = 0;
        // Skipped when no original language is set, so only the collection sizes and the URL count
        // then.
        if (originalLanguage != null) {
            hashCode += originalLanguage.hashCode();
            hashCode += StringUtils.defaultIfEmpty(getOriginalLanguageAbstract(originalLanguage), "").hashCode();
            if (getOriginalLanguageKeywords(originalLanguage) != null) {
                hashCode += getOriginalLanguageKeywords(originalLanguage).getText().size();
            }
        }
        hashCode += otherTitles.size();
        hashCode += keywords.size();
        hashCode += abstracts.size();
        hashCode += disciplines.size();
        hashCode += references.size();
        hashCode += StringUtils.defaultIfEmpty(contentUrl, "").hashCode();
        return hashCode;
    }

    public List<Language> getUsedAbstractLanguages() {
        return getUsedLanguages(getAbstracts());
    }

    public List<Language> getUsedTitleLanguages() {
        return getUsedLanguages(getOtherTitles());
    }

    public List<Language> getUsedKeywordsLanguages() {
        return getUsedLanguages(getKeywords());
    }

    public String getRawReferences() {
        return rawReferences;
    }

    /**
     * Returns a new ArrayList of the list's languages, or an empty one for a null list, so callers
     * may change it freely.
     */
    private List<Language> getUsedLanguages(TranslationList<? extends Translation<?>> translationList) {
        List<Language> usedLanguages = new ArrayList<Language>();
        if (translationList == null) {
            return usedLanguages;
        }

        usedLanguages.addAll(translationList.getLanguages());
        return usedLanguages;
    }

    //------------------------ SETTERS ----------------------------

    public void setOriginalLanguage(Language originalLanguage) {
        this.originalLanguage = originalLanguage;
    }

    public void setOtherTitles(TranslationList<Title> otherTitles) {
        this.otherTitles = otherTitles;
    }

    public void setAbstracts(TranslationList<Abstract> abstracts) {
        this.abstracts = abstracts;
    }

    public void setKeywords(TranslationList<Keywords> keywords) {
        this.keywords = keywords;
    }

    public void setDisciplines(List<ScientificDiscipline> disciplines) {
        this.disciplines = disciplines;
    }

    public void setReferences(List<BibEntry> references) {
        this.references = references;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setRawReferences(String rawReferences) {
        this.rawReferences = rawReferences;
    }
}
