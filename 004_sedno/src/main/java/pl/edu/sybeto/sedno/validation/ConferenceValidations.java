/*
 * Checks a conference's date range as a named Spring validation service on the shared
 * global-validations base. When an end date is set, the start date must exist with day precision,
 * and only then is the end compared with it, so at most one of the two errors is added.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.model.DatePrecision;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.Work;

@Service("conferenceValidations")
public class ConferenceValidations extends AbstractGlobalValidations {

    @Groups({Work.ValidationGroup.Basic.class, Default.class})
    public void validateStartAndEndDate(Conference conference, Result result, ValidationContext ctx) {
        // With no end date nothing is checked, even if the start date is missing or imprecise.
        if (conference.getEndDate() != null) {
            if (conference.getStartDate() == null || conference.getStartDate().getPrecision() != DatePrecision.YEAR_MONTH_DAY) {
                result.addMessage(Message.create(Severity.ERROR).addPath("").addCode("validation.work.conference.datePrecision"));
            } else {
                // For example, a start of 10 May with an end of 9 May adds endDateBeforeStart.
                if (conference.getEndDate().isBefore(conference.getStartDate().getLocalDate())) {
                    result.addMessage(Message.create(Severity.ERROR).addPath("").addCode("validation.work.conference.endDateBeforeStart"));
                }
            }
        }
    }

}
