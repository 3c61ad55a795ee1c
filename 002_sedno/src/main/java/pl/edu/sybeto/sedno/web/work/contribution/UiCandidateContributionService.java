/*
 * Builds the prefilled work-wizard form from a candidate document. It loads the candidate work,
 * assigns the current user's person to the contribution that matches the contributor name, and for
 * articles without a journal may create one from the document's ISSN and title. It then converts
 * the result to a form model and records the confirmed candidate's document id and person id on
 * it. The order matters: both the assignment and the journal must be on the work before
 * conversion, or the form would not show them.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionService;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionUtils;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;
import pl.edu.sybeto.sedno.web.work.service.WrappedWorkToWorkFormModelConverter;

@Service("uiCandidateContributionService")
public class UiCandidateContributionService {

    @Autowired
    private WorkRepository workRepository;
    @Autowired
    private PersonRepository personRepository;
    @Autowired
    private GeneralValidator generalValidator;
    @Autowired
    private JournalService journalService;
    @Autowired
    private JournalRepository journalRepository;
    @Autowired
    private WrappedWorkToWorkFormModelConverter wrappedWorkToWorkFormModelConverter;
    @Autowired
    private CandidateContributionService candidateContributionService;


    public WorkFormModel createWorkFormModel(String coansysDocId, String contributorName) {
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        // This class is not matched by the controller's security aspect, so a user without a
        // person is stopped here with a NullPointerException.
        Preconditions.checkNotNull(person);

        WrappedWorkDTO wrappedWork = candidateContributionService.getCandidateWork(coansysDocId);
        Work work = wrappedWork.getWork();
        assignPersonToContribution(work, contributorName, person.getIdPerson());

        tryToAddNotExistingJournal(wrappedWork);

        WorkFormModel workFormModel = wrappedWorkToWorkFormModelConverter.convertToWorkFormModel(wrappedWork);
        WorkFormModel.ConfirmedCandidateContribution confirmedCandidateContribution = 
                new WorkFormModel.ConfirmedCandidateContribution(coansysDocId, person.getIdPerson());
        workFormModel.setConfirmedCandidateContribution(confirmedCandidateContribution);
        
        return workFormModel;
    }

    private void assignPersonToContribution(Work work, String contributorName, int personId) {
        // If no contribution matches contributorName, the work is left unchanged and no error is
        // raised.
        Contribution candidateContribution = CandidateContributionUtils.getCandidateContribution(work, contributorName);
        if (candidateContribution != null) {
            candidateContribution.assignPerson(personRepository.getInitializedPerson(personId));
        }
    }
    
    private void tryToAddNotExistingJournal(WrappedWorkDTO wrappedWork) {
        
        // This check guards the cast to Article below. Non-articles and articles that already have
        // a journal are left as they are.
        if (!wrappedWork.getWork().getExt().isArticle()) {
            return;
        }
        Article article = (Article) wrappedWork.getWork();
        if (article.getJournal() != null) {
            return;
        }
        
        // Both ISSN and title must be non-null and non-empty; StringUtils.isEmpty treats null and
        // "" alike.
        if (!StringUtils.isEmpty(wrappedWork.getJournalIssn()) && !StringUtils.isEmpty(wrappedWork.getJournalTitle())) {
            Journal journal = new Journal(wrappedWork.getJournalTitle(), wrappedWork.getJournalIssn());
            // The journal is validated only against the Stub group. On any error nothing is
            // stored, and the article stays without a journal.
            Result validationResult = generalValidator.validate(journal, new ValidationContext(LocaleContextHolder.getLocale(), Journal.ValidationGroup.Stub.class));
            if (!validationResult.isError()) {
                journalService.addOrModifyJournal(journal, new ExecutionContext(LocaleContextHolder.getLocale(), WebappHelper.getCurrentSednoUser()));
                // The journal is re-read by ISSN, passed as both ISSN and eISSN, so the article
                // gets the repository's initialized instance instead of the unsaved one built
                // above.
                article.setJournal(journalRepository.getInitializedJournalByIssnOrEissn(journal.getIssn(), journal.getIssn()));
            }
        }
    }
    
}
