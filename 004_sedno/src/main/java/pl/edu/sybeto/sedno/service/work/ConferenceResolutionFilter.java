/*
 * Import step that makes a work point at a stored conference. An already known equal conference
 * replaces the work's copy; otherwise the new one is validated and created.
 */
package pl.edu.sybeto.sedno.service.work;

import javax.validation.groups.Default;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.ConferenceRepository;
import pl.edu.sybeto.sedno.services.WorkFilter;

public class ConferenceResolutionFilter implements WorkFilter {
    
    @Autowired
    private GeneralValidator generalValidator;
    
    @Autowired
    private ConferenceRepository conferences;

    @Override
    public String getFilterName() {
        return ConferenceResolutionFilter.class.getSimpleName();
    }

    @Override
    public void doFilter(Work work, ImportExecutionContext ctx) throws ImportException {
        Conference conference = work.getConference();
        // Works without a conference pass through unchanged.
        if (conference == null) {
            return;
        }
        Conference current = conferences.findSame(conference);
        if (current != null) {
            // Swapping in the stored instance keeps the work from referring to a second copy of
            // the same conference.
            work.setConference(current);
        } else {
            // Checks both default and import-specific constraints, with messages in the import's
            // locale; this runs before create, so an invalid conference is never stored.
            Result validation = generalValidator.validate(conference, new ValidationContext(ctx.getLocale(), new Class[]{Default.class, Work.ValidationGroup.Import.class}));
            if (validation.isError()) {
                throw ImportException.fromValidationErrors(ImportException.Category.REF_CONF_VALIDATION, validation.getErrorMessages());
            }
            conferences.create(conference);
        }
    }

}
