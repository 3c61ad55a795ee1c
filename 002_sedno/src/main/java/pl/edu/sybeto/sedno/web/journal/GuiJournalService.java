/*
 * Looks up a journal's title by id for the web layer and turns a missing journal into null instead
 * of an exception.
 */
package pl.edu.sybeto.sedno.web.journal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.services.JournalRepository;

@Service("guiJournalService")
public class GuiJournalService {

    private static Logger log = LoggerFactory.getLogger(GuiJournalService.class);
    
    @Autowired
    private JournalRepository journalRepository;

    /**
     * Wyszukanie tytułu czasopisma na podstawie id, null gdy czasopismo nie istnieje
     */
    public String searchJournalTitle(int journalId) {
        try {
            return journalRepository.getUninitializedJournal(journalId).getTitle();
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }
}
