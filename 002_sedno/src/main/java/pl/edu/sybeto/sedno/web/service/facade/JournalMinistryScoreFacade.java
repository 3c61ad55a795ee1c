/*
 * Exposes the latest ministry score year as the Spring service bean "journalMinistryScoreFacade",
 * passing each call straight to the injected repository and returning its result unchanged.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.services.JournalMinistryScoreRepository;

@Service("journalMinistryScoreFacade")
public class JournalMinistryScoreFacade {
    @Autowired
    private JournalMinistryScoreRepository journalMinistryScoreRepository;
    
    @Ehcached
    public int getLatestMinistryScoreYear() {
        return journalMinistryScoreRepository.getLatestMinistryScoreYear();
    }
}
