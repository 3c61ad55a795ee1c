/*
 * Fills the gaps in the work being edited on the form with values from an external work, and keeps
 * any value the user has already entered. The edited work's type chooses a type-specific helper
 * first. Fields shared by all works follow: sheet count, content URL, per-language abstracts,
 * keywords and title translations, and publication attributes. Only the edited work is changed.
 */
package pl.edu.sybeto.sedno.web.work.service;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

@Service("workSupplementFromExternalWork")
public class WorkSupplementFromExternalWork {

    public void supplementWork(WorkFormModel guiModel, Work externalWork) {
        Work editedWork = guiModel.getWork();
        // The external work is cast to the same subtype as the edited one, so it must have that
        // type or the cast throws ClassCastException. Works of any other type skip this step but
        // still get the shared fields below.
        if (editedWork.getWorkType().equals(WorkType.BOOK)) {
            supplementBook((Book) editedWork, (Book) externalWork);
        } else if (editedWork.getWorkType().equals(WorkType.CHAPTER)) {
            supplementChapter((Chapter) editedWork, (Chapter) externalWork);
        } else if (editedWork.getWorkType().equals(WorkType.ARTICLE)) {
            supplementArticle((Article) editedWork, (Article) externalWork);
        }

        // The sheet count counts as missing only when null, so a value of zero is kept.
        if (editedWork.getNumberOfSheets() == null) {
            editedWork.setNumberOfSheets(externalWork.getNumberOfSheets());
        }

        WorkMetadata editedWorkMetadata = editedWork.getMetadata();
        WorkMetadata externalWorkMetadata = externalWork.getMetadata();

        // Both null and an empty string count as missing. The external URL is copied as it is,
        // even if it is itself null or empty.
        if (editedWorkMetadata.getContentUrl() == null || editedWorkMetadata.getContentUrl().isEmpty()) {
            editedWorkMetadata.setContentUrl(externalWorkMetadata.getContentUrl());
        }

        Map<Language, String> editedWorkAbstracts = editedWorkMetadata.getAbstracts();
        Map<Language, String> externalWorkAbstracts = externalWorkMetadata.getAbstracts();

        // A language is added only when the edited map has no key for it, so an existing entry is
        // never replaced, even a blank one. For example, if the edited work has {EN} and the
        // external work has {EN, PL}, only PL is added.
        for (Language lang : externalWorkAbstracts.keySet()) {
            if (!editedWorkAbstracts.containsKey(lang)) {
                editedWorkAbstracts.put(lang, externalWorkAbstracts.get(lang));
            }
        }

        Map<Language, List<String>> editedWorkKeywords = editedWorkMetadata.getKeywords();
        Map<Language, List<String>> externalWorkKeywords = externalWorkMetadata.getKeywords();

        // Each missing language takes the external keyword list whole. Languages that already have
        // a list get no keywords added to them.
        for (Language lang : externalWorkKeywords.keySet()) {
            if (!editedWorkKeywords.containsKey(lang)) {
                editedWorkKeywords.put(lang, externalWorkKeywords.get(lang));
            }
        }

        Map<Language, String> editedWorkTitleTranslations = editedWorkMetadata.getTitleTranslations();
        Map<Language, String> externalWorkTitleTrnaslations = externalWorkMetadata.getTitleTranslations();

        for (Language lang : externalWorkTitleTrnaslations.keySet()) {
            if (!editedWorkTitleTranslations.containsKey(lang)) {
                editedWorkTitleTranslations.put(lang, externalWorkTitleTrnaslations.get(lang));
            }
        }

        List<PublicationAttribute> editedWorkAttributes = editedWork.getPublicationAttributes();
        List<PublicationAttribute> externalWorkAttributes = externalWork.getPublicationAttributes();

        // The duplicate check relies on PublicationAttribute's equals. An attribute that appears
        // twice in the external list is added once, because after the first add the contains check
        // finds it.
        for (PublicationAttribute attribute : externalWorkAttributes) {
            if (!editedWorkAttributes.contains(attribute)) {
                editedWorkAttributes.add(attribute);
            }
        }
    }

    /**
     * Volume and pages are filled only when null. The other book fields are also filled when they
     * are an empty string.
     */
    private void supplementBook(Book editedBook, Book externalBook) {
        if (editedBook.getVolume() == null) {
            editedBook.setVolume(externalBook.getVolume());
        }

        if (editedBook.getPages() == null) {
            editedBook.setPages(externalBook.getPages());
        }

        if (editedBook.getIsbn() == null || editedBook.getIsbn().isEmpty()) {
            editedBook.setIsbn(externalBook.getIsbn());
        }

        if (editedBook.getSeries() == null || editedBook.getSeries().isEmpty()) {
            editedBook.setSeries(externalBook.getSeries());
        }

        if (editedBook.getNumberInSeries() == null || editedBook.getNumberInSeries().isEmpty()) {
            editedBook.setNumberInSeries(externalBook.getNumberInSeries());
        }

        if (editedBook.getEdition() == null || editedBook.getEdition().isEmpty()) {
            editedBook.setEdition(externalBook.getEdition());
        }

        if (editedBook.getPublisherName() == null || editedBook.getPublisherName().isEmpty()) {
            editedBook.setPublisherName(externalBook.getPublisherName());
        }

        if (editedBook.getPlaceOfPublishing() == null || editedBook.getPlaceOfPublishing().isEmpty()) {
            editedBook.setPlaceOfPublishing(externalBook.getPlaceOfPublishing());
        }
    }

    /**
     * The chapter number is filled only when null. The page range is also filled when it is empty.
     */
    private void supplementChapter(Chapter editedChapter, Chapter externalChapter) {
        if (editedChapter.getChapterNo() == null) {
            editedChapter.setChapterNo(externalChapter.getChapterNo());
        }
        if (editedChapter.getPagesFromTo() == null || editedChapter.getPagesFromTo().isEmpty()) {
            editedChapter.setPagesFromTo(externalChapter.getPagesFromTo());
        }
    }

    /**
     * Unlike the book's volume, the article volume is also replaced when it is an empty string.
     */
    private void supplementArticle(Article editedArticle, Article externalArticle) {
        if (editedArticle.getVolume() == null || editedArticle.getVolume().isEmpty()) {
            editedArticle.setVolume(externalArticle.getVolume());
        }
        if (editedArticle.getIssueNumber() == null || editedArticle.getIssueNumber().isEmpty()) {
            editedArticle.setIssueNumber(externalArticle.getIssueNumber());
        }
        if (editedArticle.getPagesFromTo() == null || editedArticle.getPagesFromTo().isEmpty()) {
            editedArticle.setPagesFromTo(externalArticle.getPagesFromTo());
        }
    }
}
