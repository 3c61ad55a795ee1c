/*
 * Checks a chapter's data for the 2013 institution questionnaire, appending ERROR messages to the
 * shared Result instead of throwing, so one call can report several problems. Both checks return
 * silently unless the chapter has an accepted 2013 entry. validateBook inspects the parent book's
 * publisher name, publication date and sheet count. validateNumberOfSheets inspects the chapter's
 * own sheet count and runs in more groups, including Default.
 */
package pl.edu.sybeto.sedno.validation;

import java.math.BigDecimal;

import javax.validation.groups.Default;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;

@Service("chapterValidations")
public class ChapterValidations extends AbstractGlobalValidations {
    /**
     * Checks if shared validation for the book are fulfilled.
     */
    @Groups(value = { Work.ValidationGroup.InstQuest2013.class })
    public void validateBook(Chapter chapter, Result result, ValidationContext ctx) {
        if (!chapter.hasAnyAcceptedWorkInstQuest2013()) return;
        Book book = chapter.getParentWork();
        if (book == null) return;
        // Trimming first makes a null, empty or whitespace-only publisher name count as empty,
        // e.g. "  " trims to "" and is reported.
        if (StringUtils.isEmpty(StringUtils.trim(book.getPublisherName()))) {
            result.addMessage(Message.create(Severity.ERROR)
                    .addPath("parentWork.publisherName")
                    .addCode("validation.chapter.book.publisherNameEmpty"));
        }
        if (book.getPublicationDate() == null) {
            result.addMessage(Message.create(Severity.ERROR)
                    .addPath("parentWork.publicationDate")
                    .addCode("validation.chapter.book.publicationDateEmpty"));
        }
        // The book is known to be non-null here, so this reports a null sheet count or one equal
        // to zero; compareTo ignores scale, so 0.00 is caught too.
        if (chapter.getParentWork() != null && chapter.getParentWork().getNumberOfSheets() == null || chapter.getParentWork().getNumberOfSheets().compareTo(BigDecimal.ZERO) == 0) {
            result.addMessage(Message.create(Severity.ERROR)
                    .addPath("parentWork.numberOfSheets")
                    .addCode("validation.chapter.bookNumberOfSheets.empty"));
        }
    }

    /**
     * Checks if validations of numberOfSheets (necessary part of chapter's validations) are fulfilled.
     */
    @Groups(value = { Work.ValidationGroup.InstQuest2013.class, Work.ValidationGroup.Basic.class, Default.class })
    public void validateNumberOfSheets(Chapter chapter, Result result, ValidationContext ctx) {
        if (!chapter.hasAnyAcceptedWorkInstQuest2013()) return;

        // The path here is relative to the chapter, unlike the parentWork.* paths above, so the
        // error attaches to the chapter's own field.
        if ((chapter.getNumberOfSheets() == null || chapter.getNumberOfSheets().compareTo(BigDecimal.ZERO) == 0)) {
            result.addMessage(Message.create(Severity.ERROR)
                    .addPath("numberOfSheets")
                    .addCode("validation.chapter.numberOfSheets.empty"));
        }
    }


}
