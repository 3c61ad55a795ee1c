/*
 * Returns the distinct years found on JournalScore entities, newest first, from an HQL query run
 * through the injected DataObjectDAO.
 */
package pl.edu.sybeto.sedno.dao.journal;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.JournalScoreRepository;

public class JournalScoreRepositoryImpl implements JournalScoreRepository {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	public List<Integer> getJournalScoreYears() {

		String query = "select distinct year from JournalScore order by year desc ";
		return dataObjectDAO.findByHQL(query);

	}

}
