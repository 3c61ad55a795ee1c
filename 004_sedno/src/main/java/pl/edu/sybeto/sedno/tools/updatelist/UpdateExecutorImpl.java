/*
 * Applies one ministry list row to a stored journal. It finds the journal by ISSN and compares its
 * ministry score for the given year with the row. When they differ, a serious run replaces the
 * score and saves the journal. Unknown ISSNs and large title differences are only logged. The
 * result is 1 whenever a difference was found, in a dry run too, and 0 otherwise.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalMinistryScore;
import pl.edu.sybeto.sedno.services.JournalRepository;

public class UpdateExecutorImpl implements UpdateExecutor {
	private final static Logger logger = LoggerFactory.getLogger(UpdateExecutorImpl.class);
	

	private final DataObjectDAO dataObjectDAO;
	private final JournalRepository journalRepository;
	
	public UpdateExecutorImpl(DataObjectDAO dataObjectDAO, JournalRepository journalRepository){
		this.dataObjectDAO = dataObjectDAO;
		this.journalRepository = journalRepository;
	}
	
	@Override
	public UpdateResult update(boolean seriousRun, int updateYear, UpdateRecord input) {
		Journal journal = getJournalByIssnOrEissn(input.issn);
		if (journal != null){
			logger.info("Found a journal with ISSN " + input.issn + ", id=" + journal.getId() + ", will update it if necessary");
			if (update(input, journal, updateYear, seriousRun)){
				logger.info("Changes applied to journal with ISSN " + input.issn + ", id=" + journal.getId());
				return new UpdateResult(1);
			} else {
				logger.info("No changes applied to journal with ISSN " + input.issn + ", id=" + journal.getId());
				return new UpdateResult(0);
			}
		} else {
			logger.info("PROBLEM_NOEXIST: Journal with ISSN " + input.issn + " (title: \"" + input.title + "\") does not exist in PBN");
			return new UpdateResult(0);
		}
	}

	/**
	 * Returns the journal matching the ISSN in either stored column, reattached and initialized
	 * through the DAO before use. Returns null when neither the value as given nor its upper-cased
	 * form matches.
	 */
	private Journal getJournalByIssnOrEissn(String issn) {
		Journal journal = journalRepository.getUninitializedJournalByIssnOrEissn(issn, issn);
		if (journal != null){
			dataObjectDAO.reattachAndInitialize(journal);
		} else {
			/* The eissn/issn may be stored in db uppercased,
			 * so try again with the uppercased value.
			 */
			String upcasedIssn = issn.toUpperCase();
			
			journal = journalRepository.getUninitializedJournalByIssnOrEissn(upcasedIssn, upcasedIssn);
			if (journal != null){
				dataObjectDAO.reattachAndInitialize(journal);
			}
		}
		return journal;
	}

	private boolean update(UpdateRecord newJournalData, Journal journal, int updateYear, boolean seriousRun) {
		JournalMinistryScore currentScore = journal.getMinistryScore(updateYear);
		// valueOf throws IllegalArgumentException when the letter is not a MinistryList constant
		// name; runUpdate counts that as an error.
		JournalMinistryScore.MinistryList newList = JournalMinistryScore.MinistryList.valueOf(newJournalData.list);
		Integer newScore = newJournalData.points;
		
		// Check editing distance between titles and log only significant differences (>=3) 
		String databaseTitle = StringUtils.trimToEmpty(journal.getTitle()).toLowerCase();
		String csvTitle = StringUtils.trimToEmpty(newJournalData.title).toLowerCase();
		int dist = StringUtils.getLevenshteinDistance(databaseTitle, csvTitle);
		// Only three or more edits are reported: "journal of x" against "journal of xyz" has
		// distance 2 and stays silent. A differing title is only logged and never blocks the score
		// update.
		if (dist > 2){
			logger.info("PROBLEM_TITLE: Journal with ISSN " + newJournalData.issn + " (title on list: \"" + newJournalData.title + "\") has different title in PBN database: \"" + journal.getTitle() + "\", dist=" + dist);
		}

		if (currentScore == null){
			logger.info("currentScore for year " + updateYear + " not found- quite strange.");
		} else {
			logger.info("currentScore for year " + updateYear + ": score: " + currentScore.getScore() + " list: " + currentScore.getList());
		}
		// A missing score for the year always counts as a change; otherwise both points and list
		// must match to skip. For example, stored 10 on list B against a row B,20 differs in
		// points, so the score is replaced and true is returned.
		if (currentScore != null &&
			newScore.intValue() == currentScore.getScore() &&
			newList.equals(currentScore.getList())){
			logger.info("ISSN " + newJournalData.issn + " - database and Ministry list match - skipping");
			return false;
		} else {
			logger.info("ISSN " + newJournalData.issn + " (" + journal.getTitle() + ")  - database and Ministry list do not match - modifying");
			logger.info("  Ministry list data: list: " + newJournalData.list + ", score: " + newJournalData.points);
			if (currentScore != null){
				logger.info("            PBN data: list: " + currentScore.getList() + ", score: " + currentScore.getScore());
			} else {
				logger.info("            PBN data: not set");
			}

			if (seriousRun){
				// A fresh score object for updateYear is handed to the journal; currentScore
				// itself is not modified here.
				JournalMinistryScore newScoreObj = new JournalMinistryScore(newScore.intValue(), updateYear, newList);
				journal.modifyMinistryScore(updateYear, newScoreObj);
				
				// The journal belongs to the surrounding transaction (its session read it), which
				// saves it.
				dataObjectDAO.saveOrUpdate(journal);
				logger.info("  Changes saved to database.");
			} else {
				logger.info("  Dry run - not performing actual update");
			}

			// Returns true on a dry run as well, so callers count would-be changes.
			return true;
		}
	}
}
