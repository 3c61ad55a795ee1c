/*
 * Holds one journal's yearly survey answers: fixed fields (titles, ISSNs, DOI, website, country,
 * editors, publisher, disciplines, languages) plus a list of question objects copied from a
 * per-year template. The template constructor copies each template question and then links child
 * questions to their masters by code. Every code lookup goes through getQuestionByCode, which
 * scans that list. normalize clears the answers of invisible questions, initializeAnswers fills in
 * missing ones, and copyAnswersFrom moves answers between documents by code. Bean Validation
 * annotations on the getters, all in the Basic and Default groups, mark what a submitted form must
 * contain, and extractDicts gathers the dictionary values the document refers to.
 */
package pl.edu.sybeto.sedno.model.survey;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.hibernate.validator.constraints.NotEmpty;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.common.validation.constraint.URL;
import pl.edu.sybeto.sedno.common.util.BeanOperationPolicy;
import pl.edu.sybeto.sedno.common.util.BeanUtil;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScienceType;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ThomsonReutersDiscipline;
import pl.edu.sybeto.sedno.model.format.IssnFormat;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

/**
 * Class abstracts 'document' as filled in by user and connects it's inputted
 * data with the {@link JournalSurvey} metadata.
 */
@GlobalValidations(beanName="journalSurveyDocumentValidations")
public class JournalSurveyDocument implements Serializable {

	/**
	 * XStream leaves the logger out when it serializes the document.
	 */
	@XStreamOmitField
	private static Logger log = LoggerFactory.getLogger(JournalSurveyDocument.class);

	public static final String QUESTION_JOURNAL_WEBSITE = "JOURNAL_WEBSITE";
	
	/**
	 * Survey year; JournalSurveyDocumentHelperFactory builds a helper only when this is 2011.
	 */
	private int year;
	/**
	 * Set by doTimestamp in the template constructor, with whole seconds only.
	 */
	private LocalDateTime timestamp;
	private String originalTitle;
	private Language originalTitleLang;
	private String previousTitle;
	private String engTitle;
	private String shortTitle;
	private String journalHistory;
	private Country journalCountry;
	private Integer journalStartYear;
	@IssnFormat
	private String issn;
	@IssnFormat
	private String eissn;
	private String doi;
	@UrlFormat
	private String webSite;
	private ScienceType scienceType;
	private MediaType evaluatedVersion;

	private SurveyEditorInChief editorInChief;
	private SurveyEditorialOffice editorialOffice;
	private SurveyPublisher publisher;
	private String otherPublishers;
	/**
	 * These lists start empty, so addDiscipline and addTrDiscipline work on a new document; the
	 * setters can replace them with null, which extractDicts skips.
	 */
	private List<ScientificDiscipline> disciplines = new ArrayList<ScientificDiscipline>();
	private List<ThomsonReutersDiscipline> trDisciplines = new ArrayList<ThomsonReutersDiscipline>();
	private List<Language> articleLanguages = new ArrayList<Language>();	
	private String additionalInfo;

	/**
	 * The template constructor fills this list; the no-argument constructor leaves it null, and
	 * every loop over it then throws NullPointerException.
	 */
	private List<SurveyQuestion> questions;

	//POJO
	public JournalSurveyDocument() {
		
	}
	
	public JournalSurveyDocument(int year, List<SurveyQuestion<?, ?>> questionsTemplate) {
		super();
		doTimestamp();
		this.year = year;
		this.editorInChief = new SurveyEditorInChief();
		this.editorialOffice = new SurveyEditorialOffice();
		this.publisher = new SurveyPublisher();
		this.questions = new ArrayList<SurveyQuestion>(questionsTemplate.size());
		for(SurveyQuestion template : questionsTemplate ) {
			this.questions.add(template.cleanCopy());
		}
		// This runs only after the whole list is built, because a master question may come later
		// in the template than its child.
		resolveTransientQuestionReferences();		
	}
	
	/**
	 * Links each question that names a master code to the question with that code in this
	 * document, and marks that master as having children. A question whose master code is null
	 * stays unlinked. The master code must match a question here; otherwise getQuestionByCode
	 * returns null and setHasChildren throws NullPointerException.
	 */
	public void resolveTransientQuestionReferences() {
		for(SurveyQuestion myQuestion : getQuestions()) {
			if (myQuestion.getMasterQuestionCode() != null) {
				SurveyQuestion master = this.getQuestionByCode(myQuestion.getMasterQuestionCode());
				master.setHasChildren(true);
				myQuestion.setMasterQuestion(master);
			}			
		}
	}

	/**
	 * Removes un-visible answers.
	 */
	public void normalize() {
		// Invisible questions lose their answer; visible ones keep theirs.
		for(SurveyQuestion myQuestion : getQuestions()) {
			if (!myQuestion.isVisible()) {
				myQuestion.setAnswer(null);
			}			
		}		
	}
	
	
	//---------- BUSINESS ----------

	
	
	
	/**
	 * Returns a collection of dictionary elements used in this survey.
	 */
	public List<AbstractDict> extractDicts() {
		// The order is: title language, journal country, science type, disciplines, Thomson
		// Reuters disciplines, article languages, evaluated version, then the publisher, office
		// and editor countries. Null fields and null lists are skipped, and duplicates are kept,
		// so a publisher and an office in the same country add that country twice.
		List<AbstractDict> ret = new ArrayList<AbstractDict>();
		if (originalTitleLang != null) {
			ret.add(originalTitleLang);
		}
		
		if (journalCountry != null) {
			ret.add(journalCountry);
		}	

		if (scienceType != null) { ret.add(scienceType); }
		if (disciplines != null) { ret.addAll(disciplines); }
		if (trDisciplines != null) { ret.addAll(trDisciplines); }
		if (articleLanguages != null) { ret.addAll(articleLanguages); }
		if (evaluatedVersion != null) { ret.add(evaluatedVersion); }

		if (getPublisher() != null && getPublisher().getCountry() != null) { 
			ret.add(getPublisher().getCountry());
		}
		if (getEditorialOffice() != null && getEditorialOffice().getCountry() != null) { 
			ret.add(getEditorialOffice().getCountry());
		}
		if (getEditorInChief() != null && getEditorInChief().getAffiliationCountry() != null) { 
			ret.add(getEditorInChief().getAffiliationCountry());
		}
		
		return ret;
	}

	public void initializeAnswers() {
		// Only questions whose answer is null get initializeAnswer; answers already set, for
		// example by copyAnswersFrom, are left alone.
		for(SurveyQuestion myQuestion : getQuestions()) {
			if (myQuestion.getAnswer() == null) {
				myQuestion.initializeAnswer();
			}
		}
	}
	
	/**
	 * Class equality: data-fields equal, deep
	 * 
	 * @see BeanOperationPolicy.PropertySubset#DECLARED_ONLY
	 */
	@Override
	public boolean equals(Object obj) {
		// A null or non-document argument returns false before BeanUtil is reached; otherwise the
		// whole comparison is delegated to BeanUtil.
		if (obj != null && obj instanceof JournalSurveyDocument) {
			return BeanUtil.equals(this, obj, BeanOperationPolicy.PropertySubset.DECLARED_ONLY);
		}
		else {
			return false;
		}		
	}
	
	/**
	 * Overriden version of equals. You can specify which parts of the object you want to omit.
	 * 
	 * @param skipProperties properties to be skipped in comparison
	 */
	public boolean equals(Object obj, String[] skipProperties) {
		// Does the same null and type check as equals(Object), then passes skipProperties straight
		// on to BeanUtil.
		if (obj != null && obj instanceof JournalSurveyDocument) {
			return BeanUtil.equals(this, obj, BeanOperationPolicy.PropertySubset.DECLARED_ONLY, skipProperties);
		}
		else {
			return false;
		}		
	}
	
	
	/**
	 * @return the additionalInfo
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * Matches questions by code, not by position, so the two documents may order their questions
	 * differently. A question here whose code is absent from fromDocument keeps its current
	 * answer. A matched question gets whatever the source question holds, even null.
	 */
	public void copyAnswersFrom(JournalSurveyDocument fromDocument) {
		int i=0;
		for( SurveyQuestion myQuestion : getQuestions()) {
			String code = myQuestion.getCode();
			SurveyQuestion fromQuestion = fromDocument.getQuestionByCode(code);
			if (fromQuestion != null) {
				myQuestion.setAnswer(fromQuestion.getAnswer());
			}
		}		
	}

	/**
	 * Logs one info line per question, numbered from 0 in list order, using the question's
	 * toString.
	 */
	public void printQuestions(Logger logger) {
		int i=0;
		for( SurveyQuestion q : getQuestions()) {
			logger.info(i + ". " + q.toString() );
			i++;
		}		
	}
	
	private void logEquals(JournalSurveyDocument other) {
		log.debug("---timestamps="+areequal(this.timestamp, other.timestamp));
		log.debug("---originalTitle="+areequal(this.originalTitle, other.originalTitle));
		log.debug("---originalTitleLang="+areequal(this.originalTitleLang, other.originalTitleLang));
		log.debug("---engTitle="+areequal(this.engTitle, other.engTitle));
		log.debug("---previousTitle="+areequal(this.previousTitle, other.previousTitle));
		log.debug("---shortTitle="+areequal(this.shortTitle, other.shortTitle));
		log.debug("---issn="+areequal(this.issn, other.issn));
		log.debug("---eissn="+areequal(this.eissn, other.eissn));
		log.debug("---doi="+areequal(this.doi, other.doi));
		log.debug("---website="+areequal(this.webSite, other.webSite));
		
		log.debug("---scienceType="+areequal(this.scienceType, other.scienceType));
		log.debug("---editorInChief="+areequal(this.editorInChief, other.editorInChief));
		log.debug("---editorialOffice="+areequal(this.editorialOffice, other.editorialOffice));
		log.debug("---disciplines="+areequal(this.disciplines, other.disciplines));
		log.debug("---trDisciplines="+areequal(this.trDisciplines, other.trDisciplines));
		log.debug("---articleLanguages="+areequal(this.articleLanguages, other.articleLanguages));
		log.debug("---publisher="+areequal(this.publisher, other.publisher));
		log.debug("---questions="+areequal(this.questions, other.questions));
	}
	
	private boolean areequal(Object obj, Object obj2) {
		return Objects.equal(obj, obj2);
	}

	
	
	//---------- GETTERS ----------
	
	public int getYear() {
		return year;
	}	
	
	public LocalDateTime getTimestamp() {
		return timestamp;
	}
	
	public void doTimestamp() {
		// Uses the current local time with milliseconds dropped, so 10:15:30.734 is stored as
		// 10:15:30.000.
		this.timestamp = (new LocalDateTime()).withMillisOfSecond(0);		//Without miliseconds
	}
	
	/**
	 * Rejects a null or empty title in both the Basic and Default groups; the message is looked up
	 * by the key in braces.
	 */
	@NotEmpty(message="{field.title.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public String getOriginalTitle() {
		return originalTitle;
	}


	public Language getOriginalTitleLang() {
		return originalTitleLang;
	}

	public String getEngTitle() {
		return engTitle;
	}


	public String getShortTitle() {
		return shortTitle;
	}


	public String getIssn() {
		return issn;
	}

	public String getEissn() {
		return eissn;
	}


	public String getDoi() {
		return doi;
	}

	@URL(groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getWebSite() {
		return webSite;
	}


	/**
	 * A null science type fails validation; the other single-choice lists below use the same
	 * message key.
	 */
	@NotNull(message="{selectList.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public ScienceType getScienceType() {
		return scienceType;
	}
	
	@Valid
	@NotNull(message="{journalSurvey.editorInChief.notNull}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public SurveyEditorInChief getEditorInChief() {
		return editorInChief;
	}

	@Valid
	@NotNull(message="{journalSurvey.editorialOffice.notNull}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public SurveyEditorialOffice getEditorialOffice() {
		return editorialOffice;
	}


	@Valid
	@NotNull(groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public SurveyPublisher getPublisher() {
		return publisher;
	}

	
	@NotEmpty(message="{selectList.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public List<ScientificDiscipline> getDisciplines() {
		return disciplines;
	}

	@NotEmpty(message="{selectList.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public List<ThomsonReutersDiscipline> getTrDisciplines() {
		return trDisciplines;
	}

	@NotEmpty(message="{selectList.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public List<Language> getArticleLanguages() {
		return articleLanguages;
	}



	/**
	 * Cascades validation into each question in the list.
	 */
	@Valid
	public List<SurveyQuestion> getQuestions() {
		return questions;
	}
	
	/**
	 * Finds a question by code.
	 * 
	 * @todo Optimize: iteration on every call does not match the static nature of the data.
	 */
	public SurveyQuestion getQuestionByCode(String code) {
		// Scans the list in order and returns the first question with an equal code, so with
		// duplicate codes the earlier one wins. It returns null when nothing matches, including
		// when code is null, since String.equals(null) is false.
		for( SurveyQuestion q : questions ) {
			if (q.getCode().equals(code)) {
				return q;
			}
		}
		return null;
	}

	public String getJournalHistory() {
		return journalHistory;
	}

	public String getOtherPublishers() {
		return otherPublishers;
	}

	@NotNull(message="{validation.journalSurveyDocument.journalCountry.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public Country getJournalCountry() {
		return journalCountry;
	}

	public Integer getJournalStartYear() {
		return journalStartYear;
	}

	@NotNull(message="{selectList.notEmpty}", groups = { JournalSurvey.ValidationGroup.Basic.class, Default.class })
	public MediaType getEvaluatedVersion() {
		return evaluatedVersion;
	}

	//---------- CONVENIENCE/pseudo-setters ----------
	
	public void addTrDiscipline(ThomsonReutersDiscipline d) {
		// Appends to the current list; after setTrDisciplines(null) this throws
		// NullPointerException, and addDiscipline does the same after setDisciplines(null).
		this.trDisciplines.add(d);
	}
	
	public void addDiscipline(ScientificDiscipline d) {
		this.disciplines.add(d);
	}

	
	//---------- SETTERS ----------
	
	
	public void setYear(int year) {
		this.year = year;
	}

	public void setTimestamp(LocalDateTime timestamp) {
		this.timestamp = timestamp;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public void setEngTitle(String engTitle) {
		this.engTitle = engTitle;
	}



	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}



	public void setIssn(String issn) {
		this.issn = issn;
	}



	public void setEissn(String eissn) {
		this.eissn = eissn;
	}



	public void setDoi(String doi) {
		this.doi = doi;
	}



	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}


	public void setEditorInChief(SurveyEditorInChief editorInChief) {
		this.editorInChief = editorInChief;
	}


	public void setOriginalTitleLang(Language originalTitleLang) {
		this.originalTitleLang = originalTitleLang;
	}



	public void setArticleLanguages(List<Language> articleLanguages) {
		this.articleLanguages = articleLanguages;
	}



	public void setEditorialOffice(SurveyEditorialOffice editorialOffice) {
		this.editorialOffice = editorialOffice;
	}



	public void setPublisher(SurveyPublisher publisher) {
		this.publisher = publisher;
	}



	public void setScienceType(ScienceType scienceType) {
		this.scienceType = scienceType;
	}



	public void setDisciplines(List<ScientificDiscipline> disciplines) {
		this.disciplines = disciplines;
	}



	public void setTrDisciplines(List<ThomsonReutersDiscipline> trDisciplines) {
		this.trDisciplines = trDisciplines;
	}

	public String getPreviousTitle() {
		return previousTitle;
	}

	public void setPreviousTitle(String previousTitle) {
		this.previousTitle = previousTitle;
	}



	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void setJournalHistory(String journalHistory) {
		this.journalHistory = journalHistory;
	}

	public void setOtherPublishers(String otherPublishers) {
		this.otherPublishers = otherPublishers;
	}

	public void setJournalCountry(Country journalCountry) {
		this.journalCountry = journalCountry;
	}

	public void setJournalStartYear(Integer journalStartYear) {
		this.journalStartYear = journalStartYear;
	}

	public void setEvaluatedVersion(MediaType evaluatedVersion) {
		this.evaluatedVersion = evaluatedVersion;
	}


}
