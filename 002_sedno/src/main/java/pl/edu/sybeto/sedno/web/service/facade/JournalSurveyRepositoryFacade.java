package pl.edu.sybeto.sedno.web.service.facade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.EhcacheAspectService;
import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.services.JournalSurveyRepository;

@Service("journalSurveyRepositoryFacade")
public class JournalSurveyRepositoryFacade {
    @Autowired
    private JournalSurveyRepository journalSurveyRepository;
    @Autowired
    private EhcacheAspectService ehcacheAspectService;
    
    /**
     * Cached per user id. Code that changes surveys must call
     * clearIsAuthorOfAnyJournalSurveyOrDraftCache, or the old answer keeps being served.
     */
    @Ehcached
    public boolean isAuthorOfAnyJournalSurveyOrDraft(int idSednoUser) {
        return journalSurveyRepository.isAuthorOfAnyJournalSurveyOrDraft(idSednoUser);
    }

    /**
     * This should be invoked on every update of any of JournalSurvey's entities for any sedno user.
     * 
     * @param idSednoUser is an ID of a sedno user for which the value cached for
     *            {@link #isAuthorOfAnyJournalSurveyOrDraft(int)}
     *            should be removed.
     */
    public void clearIsAuthorOfAnyJournalSurveyOrDraftCache(int idSednoUser) {
        // The method name and the one-element argument array must match the cached method's name
        // and arguments exactly, or the stale entry is not removed.
        ehcacheAspectService.removeCacheElement(JournalSurveyRepositoryFacade.class,
                "isAuthorOfAnyJournalSurveyOrDraft", new Object[] { idSednoUser });
    }
}
