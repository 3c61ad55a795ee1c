/*
 * Binds an imported Article to a journal during import. doFilter ignores non-articles and articles
 * that already have a journal, and rejects an imported journal that is missing or has no ISSN,
 * EISSN or title. A persistent imported journal is bound directly. Otherwise an existing journal
 * is looked up, first in the search index and then in the repository, and a new stub is created
 * only when neither finds one. Each bind is counted in WorkFilterStats under one of the action
 * labels below, and findJournal exposes the same lookup to other callers with throwaway stats.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.WorkFilter;
import pl.edu.sybeto.sedno.services.search.VividSearchService;

public class JournalResolutionFilter implements WorkFilter, JournalFinder {
	
	Logger logger = LoggerFactory.getLogger(JournalResolutionFilter.class);
	
	
	/**
	 * Action labels are the keys passed to WorkFilterStats.incAction, each naming the step that
	 * produced the bind; ISSN and EISSN hits share the BY_ISSN labels.
	 */
	public static final String ACTION_LUCENE_JOURNAL_BOUND_BY_ISSN = "Journal bound to article by ISSN|EISSN (lucene query)";
	public static final String ACTION_LUCENE_JOURNAL_BOUND_BY_MINISTRY_ID = "Journal bound to article by MINISTRY_ID == title (lucene query)";
	public static final String ACTION_LUCENE_JOURNAL_BOUND_BY_TITLE = "Journal bound to article by title (lucene query)";
	public static final String ACTION_DB_JOURNAL_BOUND_BY_ISSN = "Journal bound to article by ISSN|EISSN (db query)";
	public static final String ACTION_DB_JOURNAL_BOUND_BY_MINISTRY_ID = "Journal bound to article by MINISTRY_ID == title (db query)";
	public static final String ACTION_DB_JOURNAL_BOUND_BY_TITLE = "Journal bound to article by title (db query)";
	public static final String ACTION_JOURNAL_STUB_CREATED = "Journal stub created and bound to article";
	
	/**
	 * Counted by doFilter for every bind to an existing journal, on top of the source-specific
	 * label that findJournal already counted, so one found journal raises two counters.
	 */
	public static final String ACTION_JOURNAL_BOUND = "Journal bound to article";
	
	@Autowired
	private JournalRepository journalRepository;
	@Autowired
	private DataObjectDAO dataObjectDAO;
	@Autowired
	private VividSearchService vividSearchService;
	@Autowired
	private JournalService journalService;
	
	public String getFilterName() {
		return JournalResolutionFilter.class.getSimpleName();
	}
	
	//----------------------------------------------- WorkFilter method -------------------------------------------
	
	@Override
	public void doFilter(Work work, ImportExecutionContext ctx)
			throws ImportException {
		// Only articles carry a journal; any other work passes through unchanged.
		if(!(work instanceof Article)){
			return;
		}
		
		Article article = (Article)work;
		final Journal journal = article.getExt().getImportedJournal();
		final WorkFilterStats fStats = ctx.getFilterStats(this);
		
		// This check comes before the null check, so an article that already has a journal passes
		// even when its imported journal is null.
		if(article.getJournal()!=null){
			logger.trace("doFilter() Journal already resolved");
			return;
		}
		
        if(journal == null){
        	throw new ImportException(ImportException.Category.REF_JOURNAL_VALIDATION, "null.journal", "Journal can't be null");
        }
        
        // At least one of the three identifiers is required; a journal carrying only a ministry id
        // is rejected here.
        if(StringUtils.isEmpty(journal.getIssn()) && StringUtils.isEmpty(journal.getEissn()) && StringUtils.isEmpty(journal.getTitle()) ){
        	throw new ImportException(ImportException.Category.REF_JOURNAL_VALIDATION, "empty.journal", "No journal identifiers (issn, eissn, title)");
        }
        
        logger.trace("doFilter for journal {}", journal);
        
        // A persistent imported journal is bound to the article as is, without any lookup.
        if(!journal.isTransient()){
        	article.setJournal(journal);
        	fStats.incAction(ACTION_JOURNAL_BOUND);
        	return;
        }
        
        
        // The shared fStats receives the source-specific counter (for example BY_TITLE from the
        // database), then ACTION_JOURNAL_BOUND is added below.
        final Journal existingJournal = findJournal(journal,fStats); 
        
        if(existingJournal!=null){
            article.setJournal(existingJournal);
            fStats.incAction(ACTION_JOURNAL_BOUND);
        }else{
        	// Stub creation is stricter than the lookup: a journal with a title but no ISSN or
        	// EISSN passes the check above, yet throws here when nothing was found.
        	checkJournal(journal);
        	
        	// The stub is built from the imported instance itself, and that same object is then
        	// bound to the article.
        	journalService.createJournalStub(journal, ctx);
        	logger.trace("doFilter() create new Journal: "+journal);
        	
        	article.setJournal(journal);
        	fStats.incAction(ACTION_JOURNAL_STUB_CREATED);
        }
        
	}
	
	/**
	 * A stub needs a title and at least one of ISSN or EISSN; the ISSN rule is checked first, so a
	 * journal lacking both reports the ISSN error.
	 */
	private void checkJournal(Journal journal) throws ImportException{
		if(StringUtils.isEmpty(journal.getIssn()) && StringUtils.isEmpty(journal.getEissn())){
        	throw new ImportException(ImportException.Category.REF_JOURNAL_VALIDATION, "invalid journal, no issn|eissn", "can't create journal, no ISSN and EISSN");
        }
        if(StringUtils.isEmpty(journal.getTitle())){
        	throw new ImportException(ImportException.Category.REF_JOURNAL_VALIDATION, "invalid journal, no title", "can't create journal, no Title");
        }
	}
	
	/**
	 * The journal found for the given one as in the import (index first, then the database); the
	 * bind counts go to stats of their own. An ambiguous title is reported as a runtime exception.
	 */
	@Override
	public Journal findJournal(Journal journal) {
		try {
			// Fresh stats keep these counts out of any import context. The only checked failure is
			// an ambiguous title or ministry id in the repository, which is rethrown wrapped.
			return findJournal(journal, new WorkFilterStats(getFilterName()));
		} catch (ImportException e) {
			throw new RuntimeException(e);
		}
	}

	private Journal findJournal(Journal transientJournal, WorkFilterStats fStats)
			throws ImportException {
		// An index hit wins, and the repository is consulted only when the index returns null.
		Journal journalFromSolr = findJournalInLucene(transientJournal, fStats);
		if(journalFromSolr != null){
			return journalFromSolr;
		}else{
			return findJournalInRepository(transientJournal, fStats);
		}
	}

	private Journal findJournalInLucene(Journal transientJournal, WorkFilterStats fStats) {
		
		// These are parallel lists: entry i of critsActions labels entry i of crits, and their
		// order (ISSN, EISSN, ministry id, title) sets the search priority.
		List<JournalSearchFilter> crits = new ArrayList<JournalSearchFilter>();
		List<String> critsActions = new ArrayList<String>();
		
		if(StringUtils.isNotEmpty(transientJournal.getIssn())){
			JournalSearchFilter crit = JournalSearchFilter.create().byIssn(transientJournal.getIssn());
			crits.add(crit);
			critsActions.add(ACTION_LUCENE_JOURNAL_BOUND_BY_ISSN);
		}

		if(StringUtils.isNotEmpty(transientJournal.getEissn())){
			// The EISSN is searched with byIssn as well, so it is matched by the same index query
			// as an ISSN.
			JournalSearchFilter crit = JournalSearchFilter.create().byIssn(transientJournal.getEissn());
			crits.add(crit);
			critsActions.add(ACTION_LUCENE_JOURNAL_BOUND_BY_ISSN);
		}
		
		if(transientJournal.getMinistryId()!=null){
			// The ministry id is searched as a title.
			JournalSearchFilter crit = JournalSearchFilter.create().byTitle(transientJournal.getMinistryId());
			crits.add(crit);
			critsActions.add(ACTION_LUCENE_JOURNAL_BOUND_BY_MINISTRY_ID);
		}

		if(StringUtils.isNotEmpty(transientJournal.getTitle())){
			JournalSearchFilter crit = JournalSearchFilter.create().byTitle(transientJournal.getTitle());
			crits.add(crit);
			critsActions.add(ACTION_LUCENE_JOURNAL_BOUND_BY_TITLE);
		}
		
		// The first criterion with a non-null result wins. For example, with ISSN and title set,
		// an empty ISSN search followed by a title hit is counted under BY_TITLE.
		for(int i=0; i<crits.size(); i++){
			JournalSearchFilter crit = crits.get(i);
			Journal vividJournal = vividSearchService.searchForVividResult(crit);
			if(vividJournal != null){
				fStats.incAction(critsActions.get(i));
				return vividJournal;
			}
		}
		
		return null;
	}

	private Journal findJournalInRepository(Journal transientJournal, WorkFilterStats fStats)
			throws ImportException {
		
		//Bind by ISSN / EISSN
		Journal dbJournal = this.journalRepository.getUninitializedJournalByIssnOrEissn(transientJournal.getIssn(), transientJournal.getEissn());
		if(dbJournal != null){
			//found
			fStats.incAction(ACTION_DB_JOURNAL_BOUND_BY_ISSN);
			return dbJournal;
		}
		
		//Bind by optional MNiSW with respect to ambiguous
		if(transientJournal.getJournalIdentifier(JournalIdentifierType.MINISTRY_ID) != null){
			String ministryId = transientJournal.getMinistryId();
			// The ministry id is matched against journal titles, as in the index search.
			List<Journal> dbJournals = this.journalRepository.findByTitle(ministryId);
			// No match falls through to the title lookup. Several matches fail the import instead
			// of picking one.
			if(dbJournals.size() == 1){
				//found
				fStats.incAction(ACTION_DB_JOURNAL_BOUND_BY_MINISTRY_ID);
				return dbJournals.get(0);
			}else if(dbJournals.size()>1){
				//ambiguous
				throw new ImportException(ImportException.Category.REF_JOURNAL_RESOLUTION, "ambiguous journal title","journal title " + ministryId + " is ambiguous");
			}
		}
		
		//Bind by title. Be aware of ambiguous, if none then return null
		List<Journal> dbJournals = this.journalRepository.findByTitle(transientJournal.getTitle());
		// The same rule applies to titles: one hit binds, several throw REF_JOURNAL_RESOLUTION,
		// and none returns null so that doFilter creates a stub.
		if(dbJournals.size() == 1){
			//found
			fStats.incAction(ACTION_DB_JOURNAL_BOUND_BY_TITLE);
			return dbJournals.get(0);
		}else if(dbJournals.size()>1){
			//ambiguous
			throw new ImportException(ImportException.Category.REF_JOURNAL_RESOLUTION, "ambiguous journal title","journal title " + transientJournal.getTitle() + " is ambiguous");
		}
		return null;
	}
	
	/**
	 * This setter and the next let these collaborators be set directly instead of through
	 * autowiring.
	 */
	public void setJournalService(JournalService journalService) {
		this.journalService = journalService;
	}
	
	public void setJournalRepository(JournalRepository journalRepository) {
		this.journalRepository = journalRepository;
	}
	
	
}
