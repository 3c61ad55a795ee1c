/*
 * Reads journals and their surveys and deletes survey drafts, using HQL strings, Hibernate
 * criteria and the shared DataObjectDAO. Draft queries select surveys with status NEW; year-scoped
 * variants are built at call time by appending or splicing a year condition into the base HQL.
 * Methods named Initialized run an InitializeVisitor over each loaded object before returning it,
 * and survey loading also fills dictionary stubs in the survey document through
 * DictionaryRepository. Journal lists are sorted in memory after the query.
 */
package pl.edu.sybeto.sedno.dao.journal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.ceon.search.model.query.Order;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.inter.opi.JournalQuery;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

@Service("journalRepository")
public class JournalRepositoryImpl implements JournalRepository {
	/**
	 * Case-insensitive exact match: the caller must pass the title already upper-cased, as
	 * findByTitle does.
	 */
	private final static String FIND_BY_TITLE=
		"SELECT j from Journal j where upper(title) = ?1 ";
	/**
	 * Journals the author has any NEW or ACTIVE survey for; distinct keeps one row per journal. ?1
	 * is the user id, and year variants append YEAR_OF_JS with ?2.
	 */
	private final static String GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR =
		"SELECT distinct js.journal FROM JournalSurvey js WHERE " +
		" js.author.idSednoUser = ?1 and " +
		"   js.dataObjectStatus in ('NEW','ACTIVE') "; //TODO: ***** sprawdzić

	/**
	 * Appended fragment; callers follow it with a positional parameter marker such as ?2.
	 */
	private final static String YEAR_OF_JS = " and js.year = ";

	/**
	 * Journals where the author holds a NEW survey, i.e. a draft.
	 */
	private final static String GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITH_DRAFT =
		"SELECT distinct js.journal FROM JournalSurvey js WHERE " +
		" js.author.idSednoUser = ?1 and " +
		"   js.dataObjectStatus in ('NEW') "; 
	
	/**
	 * Journals the author has any survey for, minus those where the same author (?2) holds a NEW
	 * survey, so callers pass the user id twice. The year variant matches the subquery's closing
	 * text with replace, so that text must stay unchanged.
	 */
	private final static String GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITHOUT_DRAFT =
		"SELECT distinct js.journal FROM JournalSurvey js WHERE " +
		" js.author.idSednoUser = ?1 and " +
		"   not exists ( from JournalSurvey s where s.journal = js.journal and s.dataObjectStatus = 'NEW' and s.author.idSednoUser = ?2) "; 

	/**
	 * Uses the named parameter :idSednoUser; results are ordered by survey id.
	 */
	private final static String HQL_FIND_JOURNAL_SURVEY_USER =
		"SELECT js FROM JournalSurvey js WHERE " +
		" js.author.idSednoUser = :idSednoUser and " +
		"   js.dataObjectStatus in ('NEW','ACTIVE') " + //TODO: ***** sprawdzić
		"order  by js.idJournalSurvey";
	
	/**
	 * Counts journals with at least one ACTIVE survey; the year variant replaces the exact text
	 * 'ACTIVE' ), so that substring must stay as is.
	 */
	public final static String GET_NUMBER_OF_JOURNALS_WITH_FILLED_SURVEY =
		"SELECT count(*) FROM Journal j WHERE " +
		" exists ( from JournalSurvey s where s.journal = j and s.dataObjectStatus = 'ACTIVE' )";

	/**
	 * Bulk delete of one author's NEW surveys for a journal; the year variant appends AND year =
	 * ?3.
	 */
	public final static String CLEAR_SURVEY_DRAFTS=
		"DELETE from JournalSurvey WHERE " +
		" journal = ?1 AND " +
		"   author = ?2 AND " +
		"   dataObjectStatus = 'NEW'";//REFACT: sprawdzic, co ze statusem deleted
	/**
	 * Deletes a journal's NEW surveys whose roleName is null, whatever their author; the year
	 * variant appends ?2.
	 */
	public final static String CLEAR_SURVEY_DRAFTS_OF_ALL_AUTHORS=
		"DELETE from JournalSurvey WHERE " +
		" journal = ?1 AND "  +
		"   roleName is null AND " +
		"   dataObjectStatus = 'NEW'";//REFACT: sprawdzic, co ze statusem deleted
	/**
	 * Draft lookup by journal id and author id; callers may append a year condition as ?3.
	 */
	public final static String GET_SURVEY_DRAFT=
		"SELECT s from JournalSurvey s WHERE " +
		" journal.idJournal = ?1 AND "  +
		"   author.idSednoUser = ?2 AND " +
		"   dataObjectStatus = 'NEW'";//REFACT: sprawdzic, co ze statusem deleted

	
	private static final Logger logger = LoggerFactory.getLogger(JournalRepositoryImpl.class);
	@Autowired
	private DataObjectDAO dataObjectDAO;
	@Autowired
	DictionaryRepository dictionaryRepository;

	public int getNumberOfJournalsWithFilledSurvey() {
		return dataObjectDAO.queryForInt(GET_NUMBER_OF_JOURNALS_WITH_FILLED_SURVEY);
	}

	/** As {@link #getNumberOfJournalsWithFilledSurvey()}, counting surveys of the given year only. */
	@Override
	public int getNumberOfJournalsWithFilledSurvey(int year) {
		// Splices the year inside the exists subquery, giving s.dataObjectStatus = 'ACTIVE' and
		// s.year = ?1 ).
		return dataObjectDAO.queryForInt(GET_NUMBER_OF_JOURNALS_WITH_FILLED_SURVEY.replace("'ACTIVE' )", "'ACTIVE' and s.year = ?1 )"), year);
	}

	@Override
	public Journal getUninitializedJournal(int id) throws ObjectNotFoundException {
		return dataObjectDAO.get(Journal.class, id);
	}

	@Override
	public Journal getInitializedJournal(int id) throws ObjectNotFoundException {
		Journal journal = dataObjectDAO.get(Journal.class, id);
		// A new visitor per call; accept walks the journal with it before the journal is returned.
		Visitor<DataObject> v = (Visitor) new InitializeVisitor();
		journal.accept(v);
		return journal;
	}

	@Override
	public Journal getUninitializedJournalByIssnOrEissn(String issn, String eissn) {
		return getByIssnOrEissn(issn, eissn);
	}

	@Override
	public Journal getInitializedJournalByIssnOrEissn(String issn, String eissn) {
		Journal journal = getByIssnOrEissn(issn, eissn);
		// Null when neither ISSN nor eISSN matches, and the visitor runs only on a found journal.
		if (journal != null) {
			Visitor<DataObject> v = (Visitor) new InitializeVisitor();
			journal.accept(v);
		}
		return journal;
	}

	/** Journals with the given ids or ISSNs (either set may be empty). */
	@Override
	public List<Journal> getUninitializedJournals(Set<Integer> jids, Set<String> issns) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Journal.class);
		Disjunction or = Restrictions.disjunction();
		// Ids and ISSNs are ORed, so a journal matching either set is returned.
		if (!CollectionUtils.isEmpty(jids)) {
			or.add(Property.forName("idJournal").in(jids));
		}
		if (!CollectionUtils.isEmpty(issns)) {
			or.add(Property.forName("issn").in(issns));
		}
		// With both sets empty no query is run and an empty list is returned.
		if (CollectionUtils.isEmpty(jids) && CollectionUtils.isEmpty(issns)) {
			return new ArrayList<Journal>();
		}
		criteria.add(or);
		// Integer.MAX_VALUE as the limit leaves the result uncapped.
		return dataObjectDAO.findByCriteria(criteria, Integer.MAX_VALUE);
	}

	/**
	 * One page of journals: the filter's first, limit and orders (Journal properties) are used.
	 */
	@Override
	public SearchResult<Journal> getUninitializedPagedJournals(JournalSearchFilter journalSearchFilter) {
		Criteria criteria = dataObjectDAO.getCurrentSession().createCriteria(Journal.class);
		// Orders are added in the filter's sequence, so the first one listed is the primary sort
		// key.
		for (Order order : journalSearchFilter.getOrders()) {
			criteria.addOrder(order.isAscending() ? org.hibernate.criterion.Order.asc(order.getField())
					: org.hibernate.criterion.Order.desc(order.getField()));
		}
		criteria.setFirstResult(journalSearchFilter.getFirst());
		// One row beyond limit tells whether more records exist.
		criteria.setMaxResults(journalSearchFilter.getLimit() + 1);
		List<Journal> list = criteria.list();
		SearchResult<Journal> result = new SearchResult<Journal>(list);
		result.setFirstRecordPosition(journalSearchFilter.getFirst());
		result.setLimitOfRecords(journalSearchFilter.getLimit());
		// Example: with limit 20 and 21 rows fetched, moreRecordsExist is set and the 21st row is
		// removed from the list already wrapped in the result, leaving 20.
		result.setMoreRecordsExist(list.size() > journalSearchFilter.getLimit());
		if (list.size() > journalSearchFilter.getLimit()) {
			list.remove(list.size() - 1);
		}
		return result;
	}

	@Override
	public SearchResult<Journal> getInitializedPagedJournals(JournalSearchFilter journalSearchFilter) {
		// Reuses the paging above, then visits each returned journal.
		SearchResult<Journal> result = getUninitializedPagedJournals(journalSearchFilter);
		for (Journal journal : result.getResultRecords()) {
			Visitor<DataObject> v = (Visitor) new InitializeVisitor();
			journal.accept(v);
		}
		return result;
	}

	/**
	 * ISSN wins: eISSN is tried only when the ISSN is empty or matches no journal; null when both
	 * are empty or unmatched.
	 */
	public Journal getByIssnOrEissn(String issn, String eissn) {
		if (!StringUtils.isEmpty(issn)) {
			Journal j = dataObjectDAO.getOneByParameter(Journal.class, "issn", issn);
			if (j != null) {
				return j;
			}
		}
		if (!StringUtils.isEmpty(eissn)) {
			return dataObjectDAO.getOneByParameter(Journal.class, "eissn", eissn);
		} else {
			return null;
		}
	}

	@Override
	public List<Journal> findByTitle(String title) {
		if (StringUtils.isEmpty(title)) {
			// A null or empty title returns the shared immutable empty list without a query.
			return (List<Journal>)Collections.EMPTY_LIST;
		}
		// Upper-cases and trims the input to meet the upper(title) comparison in FIND_BY_TITLE.
		String titleUpper = title.toUpperCase().trim();
		return (List<Journal>)dataObjectDAO.findByHQL(FIND_BY_TITLE,titleUpper);
	}

	public int clearSurveyDrafts(Journal journal, SednoUser author) {
		// Returns the count that executeUpdate reports for the bulk delete.
		return dataObjectDAO.executeUpdate(CLEAR_SURVEY_DRAFTS, journal, author);
	}

	public int clearSurveyDraftsOfAllAuthors(Journal journal) {
		return dataObjectDAO.executeUpdate(CLEAR_SURVEY_DRAFTS_OF_ALL_AUTHORS, journal);
	}

	@Override
	public int clearSurveyDrafts(Journal journal, SednoUser author, int year) {
		// The year is bound as the third positional parameter, after journal and author.
		return dataObjectDAO.executeUpdate(CLEAR_SURVEY_DRAFTS + " AND year = ?3", journal, author, year);
	}

	@Override
	public int clearSurveyDraftsOfAllAuthors(Journal journal, int year) {
		return dataObjectDAO.executeUpdate(CLEAR_SURVEY_DRAFTS_OF_ALL_AUTHORS + " AND year = ?2", journal, year);
	}

	@Override
	public JournalSurvey getSurveyDraft(int idJournal, int idAuthor, int year) {
		// At most one draft per journal, author and year is expected: none gives null, and more
		// than one throws SednoSystemException.
		List<JournalSurvey> ret = dataObjectDAO.findByHQL(
				GET_SURVEY_DRAFT + " AND year = ?3", idJournal, idAuthor, year);
		if (ret==null || ret.size()==0) {
			return null;
		} else if (ret.size()>1) {
			throw new SednoSystemException(
					"more than one survey draft for idJournal:"+
					idJournal+", idAuthor:"+idAuthor+", year:"+year);
		}
		// Reloads by id through loadJournalSurvey, so the returned draft is visited and its
		// dictionary stubs are filled.
		return loadJournalSurvey(ret.get(0).getId());
	}

	@Override
	public List<Journal> getJournalsWithSurveySubmittedByAuthor(int idSednoUser, int year) {
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR + YEAR_OF_JS + "?2", idSednoUser, year);
		Collections.sort(ret);
		return ret;
	}

	@Override
	public List<Journal> getJournalByUserWithUserDraft(int idSednoUser, int year){
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITH_DRAFT + YEAR_OF_JS + "?2", idSednoUser, year);
		Collections.sort(ret);
		for(Journal journal:ret)
			Hibernate.initialize(journal.getSurveys(year));
		return ret;
	}

	@Override
	public List<Journal> getJournalByUserWithoutUserDraft(int idSednoUser, int year){
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITHOUT_DRAFT.replace("s.author.idSednoUser = ?2)", "s.author.idSednoUser = ?2 and s.year = ?3)") + YEAR_OF_JS + "?3", idSednoUser, idSednoUser, year);
		Collections.sort(ret);
		return ret;
	}

	/**
	 * Same as the year variant but across all years, so drafts of different years for one journal
	 * and author make it throw.
	 */
	public JournalSurvey getSurveyDraft(int idJournal, int idAuthor) {
		List<JournalSurvey> ret = dataObjectDAO.findByHQL(
				GET_SURVEY_DRAFT, idJournal, idAuthor);
		if (ret==null || ret.size()==0) {
			return null;
		} else if (ret.size()>1) {
			throw new SednoSystemException(
					"more than one survey draft for idJournal:"+
					idJournal+", idAuthor:"+idAuthor);
		}
		return loadJournalSurvey(ret.get(0).getId());
	}
	
	public List<Journal> find(JournalQuery journalQuery) {
		// Each supplied field is ANDed; empty strings and a null identifier add no condition, and
		// the title matches as a substring anywhere.
		DetachedCriteria criteria = DetachedCriteria.forClass(Journal.class);
		if (StringUtils.isNotEmpty(journalQuery.getIssn())) {
			criteria.add(Property.forName("issn").eq(journalQuery.getIssn()));
		}
		if (StringUtils.isNotEmpty(journalQuery.geteIssn())) {
			criteria.add(Property.forName("eissn").eq(journalQuery.geteIssn()));
		}
		if (StringUtils.isNotEmpty(journalQuery.getTitle())) {
			criteria.add(Property.forName("title").like(journalQuery.getTitle(), MatchMode.ANYWHERE));
		}
		if(journalQuery.getJournalIdentifier()!=null) {
			// A single alias join on identifiers means value and type must match on the same
			// identifier row.
			criteria.createAlias("identifiers", "i");
			criteria.add(Property.forName("i.value").eq(journalQuery.getJournalIdentifier().getValue()));
			criteria.add(Property.forName("i.type").eq(journalQuery.getJournalIdentifier().getType()) );
		}
		// At most 100 journals are returned.
		return dataObjectDAO.findByCriteria(criteria, 100);
	}
	
	public List<Journal> getJournalsWithSurveySubmittedByAuthor(int idSednoUser) {
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR, idSednoUser);
		Collections.sort(ret);
		return ret;
	}
	
	//REFACT***** potencjalnie używać tej metody, zamiast tej wyżej.
	public List<Journal> getJournalByUserWithUserDraft(int idSednoUser){
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITH_DRAFT, idSednoUser);
		Collections.sort(ret);
		// getSurveysBefore(MAX_VALUE) walks every survey, which loads the collection.
		for(Journal journal:ret)
			Hibernate.initialize(journal.getSurveysBefore(Integer.MAX_VALUE));
		return ret;
	}
	
	public List<Journal> getJournalByUserWithoutUserDraft(int idSednoUser){
		List<Journal> ret = (List<Journal>)
			dataObjectDAO.findByHQL(GET_JOURNALS_WITH_SURVEY_SUBMITTED_BY_AUTHOR_WITHOUT_DRAFT, idSednoUser, idSednoUser);
		Collections.sort(ret);
		return ret;
	}

	public List<JournalSurvey> getSurveyByUser(int idSednoUser)
	{
		List<JournalSurvey> surveys=new ArrayList<JournalSurvey>();
		HashMap<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("idSednoUser", idSednoUser);

		// Status filter and ordering by id come from HQL_FIND_JOURNAL_SURVEY_USER; each returned
		// survey is then visited.
		surveys=dataObjectDAO.findByHQLnamedParam(HQL_FIND_JOURNAL_SURVEY_USER,parameters);
		//REFACT: mozliwe, ze bedzie problem z tym ze mnie wywraza w zapytaniu tylko te co ja potrzebuejmy
		// mozna po id mne wyszukac
		for(JournalSurvey survey:surveys){
			Visitor<DataObject> v = (Visitor) new InitializeVisitor();
			survey.accept(v);
		}
		return surveys;
	}
	
	/**
	 * TODO: this should go to a different class(ies)...
	 * <ol>
	 * <li>put it where public dictionaries stand</li>
	 * <li>make sure that ICM dicts will use it</li>
	 * </ol>
	 */
	@Override
	public void hydrateDictStubs(JournalSurveyDocument doc) {
		// Collects dictionary stubs from the survey document and fills each from its stored entry;
		// stubs without one stay as they are.
		List<AbstractDict> list = doc.extractDicts();
		dictionaryRepository.hydrateDictStubs(list);
	}
	
	public JournalSurvey loadJournalSurvey(int journalSurveyId){
		JournalSurvey survey=dataObjectDAO.get(JournalSurvey.class, journalSurveyId);
		Visitor<DataObject> v = (Visitor) new InitializeVisitor();
		survey.accept(v);
		// A survey without a document skips stub filling.
		if (survey.getDocument() != null) {
			hydrateDictStubs(survey.getDocument());
		}
		return survey;
	}
	
}
