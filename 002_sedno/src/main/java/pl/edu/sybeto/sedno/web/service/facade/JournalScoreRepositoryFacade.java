/*
 * Exposes the years for which journal scores exist, plus the latest such year, both marked
 * @Ehcached.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.services.JournalScoreRepository;

@Service("journalScoreRepositoryFacade")
public class JournalScoreRepositoryFacade {
    @Autowired
    private JournalScoreRepository journalScoreRepository;    
    
    @Ehcached
    public List<Integer> getJournalScoreYears() {
        return journalScoreRepository.getJournalScoreYears();
    }
    
    @Ehcached
    public Integer getLatestJournalScoreYear() {
        List<Integer> years = getJournalScoreYears();
        
        if (CollectionUtils.isEmpty(years))
            return null;
        
        // Treats the first element as the latest year, so this relies on the repository listing
        // years newest first; a null or empty list gives null.
        return years.get(0);
    }
}
