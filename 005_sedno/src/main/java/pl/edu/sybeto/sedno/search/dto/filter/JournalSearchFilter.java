/*
 * Collects journal search criteria through chainable by-methods, each of which returns this. These
 * criteria are title, publisher, ISSN, typed identifiers, a PRC flag, a survey option, a ministry
 * score range or list segment for one year, disciplines and article languages. The orderBy-methods
 * add sort keys through addOrderBy, and the score key is built per year. isEmpty reports the
 * filter blank only when the base filter and every one of these criteria are unset. The two nested
 * classes are immutable, serializable holders for the year-bound score and list queries.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class JournalSearchFilter extends SearchFilter {
	private String title;
	private String publisherName;
	private String issn;
	/**
	 * Starts empty and must not be null, because isEmpty and byIdentifier use it directly.
	 */
	private Map<JournalIdentifierType, String> journalIdentifiers = new HashMap<JournalIdentifierType, String>();
	private Boolean prcAssigned;
	private SurveySearchOption surveySearchOption;
	private MinistryScoreQuery ministryScoreQuery;
	private MinistryListQuery ministryListQuery;
	
	private Set<ScientificDiscipline> scientificDisciplines = Sets.newHashSet();
	private Set<Language> articleLanguages = Sets.newHashSet();
	
	@Override
	public Class<? extends DataObject> getReqType() {
		return Journal.class;
	}
	
	/**
	 * Strings count as unset when null or "", objects when null, and the two sets when empty. A
	 * journalIdentifiers map with any entry, even one with an empty value, makes the filter
	 * non-empty.
	 */
	@Override
	public boolean isEmpty() {
		return super.isEmpty()  && StringUtils.isEmpty(title) && StringUtils.isEmpty(publisherName) && StringUtils.isEmpty(issn) && journalIdentifiers.isEmpty() && prcAssigned== null && surveySearchOption== null  && ministryListQuery == null && ministryScoreQuery == null && 
				CollectionUtils.isEmpty(scientificDisciplines) && CollectionUtils.isEmpty(articleLanguages);
	}
	
	/**
	 * Only title, ISSN and publisher are appended to the base text; the other criteria are left
	 * out.
	 */
	public String toString() {
		return super.toString() + String.format(" {title=%s, issn=%s, publisher=%s}", title, issn, publisherName);
	}
	public static JournalSearchFilter create() {
		return new JournalSearchFilter();
	}

	public JournalSearchFilter byTitle(String aTitle) {
		setTitle(aTitle);
		return this;
	}
	
	public JournalSearchFilter byPublisherName(String publisherName) {
		this.setPublisherName(publisherName);
		return this;
	}	

	/**
	 * Replaces any earlier score query. Either bound may be null, and the year is always kept.
	 */
	public JournalSearchFilter byMinistryScoreFromTo(int year, Integer scoreFrom, Integer scoreTo) {
		this.ministryScoreQuery = new MinistryScoreQuery(year,scoreFrom,scoreTo);
		return this;
	}

	/**
	 * Builds a one-point range; for example, year 2015 and score 20 give scoreFrom 20 and scoreTo
	 * 20.
	 */
	public JournalSearchFilter byMinistryScore(int year, int score) {
		this.ministryScoreQuery = new MinistryScoreQuery(year,score,score);
		return this;
	}

	/**
	 * A null list clears any earlier list query, and the year is then dropped as well.
	 */
	public JournalSearchFilter byJournalList(int year, JournalScoreListSegment list) {
		if(list == null){
			this.ministryListQuery = null;
		} else {
			this.ministryListQuery = new MinistryListQuery(year, list);
		}
		return this;
	}
	
	/**
	 * Sets.newHashSet drops duplicate languages before the collection overload runs.
	 */
	public JournalSearchFilter byArticleLanguages(Language ...languages) {
		return byArticleLanguages(Sets.newHashSet(languages));
	}
	
	/**
	 * Replaces the current languages rather than adding to them, so a null or empty argument
	 * clears the set. The argument itself is passed to CollectionUtil.removeNull before its
	 * elements are copied.
	 */
	public JournalSearchFilter byArticleLanguages(Collection<Language> languages) {
		articleLanguages.clear();
		if (!CollectionUtils.isEmpty(languages)) {
			CollectionUtil.removeNull(languages);
			articleLanguages.addAll(languages);
		}
		return this;
	}

	/**
	 * Duplicate disciplines collapse in the HashSet before the collection overload runs.
	 */
	public JournalSearchFilter byScientificDisciplines(ScientificDiscipline ...disciplines) {
		return byScientificDisciplines(Sets.newHashSet(disciplines));
	}
	
	/**
	 * Works like byArticleLanguages: it clears first, so null or empty leaves no disciplines. The
	 * caller's collection goes to CollectionUtil.removeNull before copying.
	 */
	public JournalSearchFilter byScientificDisciplines(Collection<ScientificDiscipline> disciplines) {
		scientificDisciplines.clear();
		if (!CollectionUtils.isEmpty(disciplines)) {
			CollectionUtil.removeNull(disciplines);
			scientificDisciplines.addAll(disciplines);
		}
		return this;
	}
	
	public JournalSearchFilter byIssn(String issn) {
		setIssn(issn);
		return this;
	}

	/**
	 * A second call with the same type overwrites the earlier value instead of adding another.
	 */
	public JournalSearchFilter byIdentifier(JournalIdentifierType type, String value) {
		journalIdentifiers.put(type, value);
		return this;
	}
	
	public JournalSearchFilter byPRCAssigned(Boolean prcAssigned) {
		setPrcAssigned(prcAssigned);
		return this;
	}

	public JournalSearchFilter bySurveyOption(SurveySearchOption surveySearchOption) {
		setSurveySearchOption(surveySearchOption);
		return this;
	}	
	
	/**
	 * Delegates to the base filter and only narrows the return type so chaining keeps this class.
	 */
	public JournalSearchFilter byAll(String aAll) {
		super.byAll(aAll);
		return this;
	}
	
	public JournalSearchFilter orderByTitle(boolean ascending) {
		addOrderBy("journalTitle", ascending);
		return this;
	}
	
	/**
	 * The sort key carries the year; for example, year 2017 gives "journalScoreScore_2017".
	 */
	public JournalSearchFilter orderByScore(int year, boolean ascending) {
		addOrderBy("journalScoreScore_"+year, ascending);
		return this;
	}
	
	public JournalSearchFilter orderByScoreAsc(int year) {
		return orderByScore(year, true);
	}
	
	public JournalSearchFilter orderByScoreDesc(int year) {
		return orderByScore(year, false);
	}
	
	public JournalSearchFilter orderByFirstJournalQuestionnaireDate(boolean ascending) {
		addOrderBy("journalFirstQuestionnaireDate", ascending);
		return this;
	}
	
	public JournalSearchFilter orderByBindingJournalQuestionnaireDate(boolean ascending) {
		addOrderBy("journalBindingQuestionnaireDate", ascending);
		return this;
	}	
	
	public String getTitle() {
		return title;
	}

	public String getIssn() {
		return issn;
	}

	public String getPublisherName() {
		return publisherName;
	}

	/**
	 * Returns the live map, so changes made through it alter this filter.
	 */
	public Map<JournalIdentifierType, String> getJournalIdentifiers() {
		return journalIdentifiers;
	}
	
	public Boolean getPrcAssigned() {
		return prcAssigned;
	}

	public SurveySearchOption getSurveySearchOption() {
		return surveySearchOption;
	}
	
	public MinistryListQuery getMinistryListQuery() {
		return ministryListQuery;
	}
	
	public MinistryScoreQuery getMinistryScoreQuery(){
		return ministryScoreQuery;
	}
	
	/**
	 * Both set getters return the live sets the by-methods clear and refill.
	 */
	public Set<ScientificDiscipline> getScientificDisciplines() {
		return scientificDisciplines;
	}
	
	public Set<Language> getArticleLanguages() {
		return articleLanguages;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	/**
	 * Replaces the map by reference; a null here would break isEmpty and byIdentifier.
	 */
	public void setJournalIdentifiers(
			Map<JournalIdentifierType, String> journalIdentifiers) {
		this.journalIdentifiers = journalIdentifiers;
	}


	public void setPrcAssigned(Boolean prcAssigned) {
		this.prcAssigned = prcAssigned;
	}

	public void setSurveySearchOption(SurveySearchOption surveySearchOption) {
		this.surveySearchOption = surveySearchOption;
	}
	
	/**
	 * Score range for one year; a null bound is stored as is.
	 */
	public static class MinistryScoreQuery implements Serializable{
		private final int year;
		private final Integer scoreFrom;
		private final Integer scoreTo;
		
		public MinistryScoreQuery(int year, Integer scoreFrom, Integer scoreTo) {
			this.year = year;
			this.scoreFrom = scoreFrom;
			this.scoreTo = scoreTo;
		}

		public int getYear() {
			return year;
		}

		public Integer getScoreFrom() {
			return scoreFrom;
		}

		public Integer getScoreTo() {
			return scoreTo;
		}
		
	}
	
	/**
	 * Pairs a year with a score list segment; byJournalList never builds one with a null segment.
	 */
	public static class MinistryListQuery implements Serializable{
		private final int year;
		private final JournalScoreListSegment list;
		
		public MinistryListQuery(int year, JournalScoreListSegment list) {
			this.year = year;
			this.list = list;
		}
		
		public int getYear() {
			return year;
		}
		
		public JournalScoreListSegment getList() {
			return list;
		}
	}
}
