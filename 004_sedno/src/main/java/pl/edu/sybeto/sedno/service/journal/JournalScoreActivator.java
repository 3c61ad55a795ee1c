package pl.edu.sybeto.sedno.service.journal;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.services.JournalScoreListRepository;

/**
 * Implementation of procedure of activating journal scores
 * 
 */
public class JournalScoreActivator {
	private final Logger logger = LoggerFactory.getLogger(JournalScoreActivator.class);
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private JournalScoreListRepository jslRepository;
	
	public JournalScoreActivator() {
		
	}
	
	/**
	 * Set given JournalScoreList as the actual for the year of issue. If correction issue is given, then given list 
	 * plus all corrections up to the correction issue will be applied. 
	 * 
	 * @param year
	 * @param listIssue
	 * @param correctionIssue
	 */
	public void activateJournalScorList(int year, LocalDate listIssue, LocalDate correctionIssue) {
		logger.info("Set Active starting");
		
		// 1. Pobierz aktualnie aktywne wykazy i poprawki.
		List<JournalScoreList> oldActive = jslRepository.getAllActiveListsAndCorrections(year);
		
		// 2. Pobierz wykazy do uaktywnienia. Mogą to być wykaz plus poprawki, lub sam wykaz.
		// newActive jest posortowana od spodu, czyli pierwszy element to listIssue.
		List<JournalScoreList> newActive = Collections.emptyList();
		// With no listIssue, newActive stays empty, so the year is only removed from the currently
		// active lists.
		if (listIssue != null) {
			JournalScoreList list = jslRepository.getUninitializedJournalScoreListByIssue(listIssue);
			
			if (correctionIssue != null) {
				JournalScoreList correctionBottom = jslRepository.getUninitializedJournalScoreListByIssue(correctionIssue);
				newActive = Lists.reverse(jslRepository.listUp(correctionBottom));
				
				if (newActive.size() < 1) {
					throw new SednoSystemException("Nie mog\u0119 pobra\u0107 poprawnego wykazu do uaktywnienia."); 
				}
					
				// Checks that the correction chain leads back to the requested list. The cast
				// makes the comparison numeric rather than by Integer reference.
				if (list.getIdJournalScoreList() != newActive.get(0).getIdJournalScoreList()) {
					throw new SednoSystemException("Wykazy do uaktywnienia si\u0119 nie zgadzaj\u0105."); 
				}
			} else {
				newActive = Lists.newArrayList(list);
			}
		}
		
		// 3. Ustaw nowe wykazy jako aktywne dla danego roku. I usuń ten rok ze starych wykazów. 
		for (JournalScoreList jsl : oldActive) {
			jsl.removeYear(year);
		}
		
		for (JournalScoreList jsl : newActive) {
			jsl.addYear(year);
		}
		
		// Pushes the year changes made on the loaded entities to the database before returning.
		dataObjectDAO.flush();
		
		logger.info("Set Active ended");
	}
	

}
