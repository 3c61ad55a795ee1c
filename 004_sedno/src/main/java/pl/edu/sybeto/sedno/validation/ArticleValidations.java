/*
 * Checks that an article gives a sheet count when nothing else supplies one, as a named Spring
 * service on the shared global-validations base. The rule applies only when
 * hasAnyAcceptedWorkInstQuest2013 holds, the article is not indexed in Web of Science, the sheet
 * count is null or zero, and both a publication date and a journal are set. It then adds an error
 * on numberOfSheets only if the article's journal score is also absent.
 */
package pl.edu.sybeto.sedno.validation;

import java.math.BigDecimal;

import javax.validation.groups.Default;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.journal.JournalScore;

@Service("articleValidations")
public class ArticleValidations extends AbstractGlobalValidations {

    @Groups({Work.ValidationGroup.InstQuest2013.class, Work.ValidationGroup.Basic.class, Default.class})
    public void validateNumberOfSheets(Article article, Result result, ValidationContext ctx) {
        // Articles failing this check leave the result untouched.
        if (!article.hasAnyAcceptedWorkInstQuest2013()) {
            return;
        }
        if (AcademicCitationIndex.WEB_OF_SCIENCE.equals(article.getIndexedIn())) {
            return;
        }
        // BigDecimal.compareTo ignores scale, so 0.00 is treated as zero like ZERO.
        if (article.getNumberOfSheets() != null && article.getNumberOfSheets().compareTo(BigDecimal.ZERO) != 0) {
            return;
        }
        // Without a publication date or a journal, the rule does not apply and no error is
        // reported.
        if (article.getPublicationDate() == null) {
            return;
        }
        if (article.getJournal() == null) {
            return;
        }
        JournalScore journalScore = article.getExt().getJournalScore();
        // By this point the sheet count is already known to be null or zero, so only a missing
        // journal score decides the error.
        if (journalScore == null && (article.getNumberOfSheets() == null || article.getNumberOfSheets().compareTo(BigDecimal.ZERO) == 0)) {
            result.addMessage(Message.create(Severity.ERROR)
                            .addPath("numberOfSheets")
                            .addCode("validation.article.numberOfSheets.empty"));
        }
    }

}
