/*
 * Holds one journal's persistent record: its title, ISSN and eISSN, publisher, web site,
 * identifiers, disciplines, article languages, surveys and two kinds of scores, mapped to table
 * SDC_JOURNAL through getter annotations. Each lazily mapped list is created empty on first read,
 * so callers can add to it without a null check. The add methods set the child's back-reference to
 * this journal before or after adding it, and the mapping cascades saves and deletes from the
 * journal to those children. Query helpers filter surveys by year, by binding flag or by newest
 * create date, and find scores by year. Visitors walk the journal and then its editorial office,
 * identifiers and surveys.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.Valid;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Where;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.common.validation.constraint.URL;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ThomsonReutersDiscipline;
import pl.edu.sybeto.sedno.model.ext.JournalExt;
import pl.edu.sybeto.sedno.model.format.IssnFormat;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.Visitor;

@Entity
@Table(name = "SDC_JOURNAL")
@SequenceGenerator(name = "seq_journal", allocationSize = 1, sequenceName = "seq_journal")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@GlobalValidations(beanName = "journalValidations")
public class Journal extends RootDataObject implements Indexable, Comparable<Journal> {
	
	/**
	 * Marker interfaces used only as validation group keys: the title must be non-empty in the
	 * Admin, User, Stub and Default groups, the publisher name only in Admin and User.
	 */
	public static class ValidationGroup {
		public static interface Basic {}
		public static interface Identifiers {}
		public static interface Scores {}
		public static interface Stub {}
        public static interface Admin {}
		public static interface User {}
	}
	
	private int idJournal;

	private String title;
	private String titleLang;
    private String previousTitle;
	
	@IssnFormat
	private String issn;
	
	@IssnFormat
	private String eissn;
	
	/**
	 * Backs the newer per-year scores; only getJournalScoresH reads it, and getJournalScores gives
	 * callers a read-only copy.
	 */
	private List<JournalScore> journalScores;

	/**
	 * Ministry scores, each covering an inclusive range of years rather than a single year.
	 */
	private List<JournalMinistryScore> ministryScores;
	
	private List<JournalIdentifier> identifiers;
	
	private String publisherName;
	
	private SimplePerson editorInChief;
		
	@UrlFormat
	private String webSite;

	/**
	 * Stored in column is_conflicted, which the column definition defaults to false.
	 */
	private boolean conflicted;
	
	private List<JournalSurvey> surveys;
	
	private List<ThomsonReutersDiscipline> trDisciplines;
	
	private List<ScientificDiscipline> scientificDisciplines;
	
	private List<Language> articleLanguages;
	
	private Date modDate;
	
	private Date indexedDate;
	
	// Contact Data of the editorial office
	private ContactData editorialOffice;
	
	private String importSource;
	
	/**
	 * works as container for all extensions 
	 */
	private JournalExt ext = new JournalExt(this);
	
	// --------------------- CONSTRUCTORS -----------------------
	
	public Journal() {
	}
	
	public Journal(String title) {
		this.title = title;
	}
	
	/**
	 * Only this constructor passes the ISSN through normalizeIssn; setIssn stores its argument
	 * unchanged.
	 */
	public Journal(String title, String issn) {
		this.title = title;
		if (issn != null) {
			this.issn = normalizeIssn(issn);
		}
	}
	
	// ------------------------ GETTERS --------------------------
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal")
	@Column(name = "id_journal")
	public int getIdJournal() {
		// Values come from sequence seq_journal with allocationSize 1, so the sequence is read
		// once for each inserted journal.
		return idJournal;
	}

	/** Hibernate reference */
	@OneToMany(mappedBy = "journal" )
	@Cascade( { CascadeType.PERSIST,CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@Basic(fetch = FetchType.LAZY)
	@OrderBy("createDate DESC")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @Where(clause = "data_object_status = 'ACTIVE'") // this is for "soft delete"
	List<JournalSurvey> getSurveys() {
		// Package-private, and the Where clause keeps only rows whose data_object_status is
		// ACTIVE. This may return null, so in-class callers use getSurveysNN or an emptiness
		// check.
		return surveys;
	}
	
	public String getImportSource() {
		return importSource;
	}

	@Transient
	public List<JournalScore> getJournalScores() {
		// Returns an immutable copy, so adding to the result throws; use addJournalScore, which
		// writes to the mapped list.
		return ImmutableList.copyOf(getJournalScoresH());
	}	
	
	/** Ministry scores of the older score model (JournalMinistryScore, one per year range). */
	@OneToMany(mappedBy = "journal", orphanRemoval = true)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@CrmTransparent
	public List<JournalMinistryScore> getMinistryScores() {
		// Creates the list on first access, so add and lookup methods never see null.
		if (ministryScores == null) {
			ministryScores = Lists.newArrayList();
		}
		return ministryScores;
	}

	/** The ministry scores as the older model's scores (the same list). */
	@Transient
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<pl.edu.sybeto.sedno.model.JournalScore> getScores() {
		// Unchecked raw cast that returns the same list object, not a copy, so changes made
		// through it reach the mapped ministry scores.
		return (List) getMinistryScores();
	}

	/** The ministry score whose year range holds the year, or null. */
	public JournalMinistryScore getMinistryScore(int year) {
		for (JournalMinistryScore score : getMinistryScores()) {
			// Both bounds are inclusive: a score for 2013 to 2016 matches 2013, 2015 and 2016.
			// When ranges overlap, the first match in list order wins.
			if (score.getYearFrom() <= year && year <= score.getYearTo()) {
				return score;
			}
		}
		return null;
	}

	public void addMinistryScore(JournalMinistryScore score) {
		// Sets the owning side of the mapping, which is what the persistence layer uses to write
		// the foreign key.
		score.setJournal(this);
		getMinistryScores().add(score);
	}

	/** Replaces the ministry score of the year (if any) with the given one. */
	public void modifyMinistryScore(int year, JournalMinistryScore score) {
		// Looks up the old score by the given year, not by the new score's range. If nothing
		// covers that year, the new score is simply appended.
		JournalMinistryScore old = getMinistryScore(year);
		if (old != null) {
			// Because orphanRemoval is set on this mapping, the removed score is deleted at flush,
			// not merely unlinked.
			getMinistryScores().remove(old);
		}
		addMinistryScore(score);
	}

	protected void setMinistryScores(List<JournalMinistryScore> ministryScores) {
		this.ministryScores = ministryScores;
	}

	@OneToMany(mappedBy="journal", orphanRemoval=true)  
    @Cascade( { CascadeType.PERSIST,  CascadeType.DELETE })
    @OrderBy("year desc")
	@CrmTransparent
    protected List<JournalScore> getJournalScoresH() {
		// Same lazy creation as the ministry list, so addJournalScore can append straight away.
		if (journalScores == null) {
			journalScores = Lists.newArrayList();
		}
		return journalScores;
	}
	
	@NotEmpty(message="{field.notEmpty}", groups={ValidationGroup.Admin.class, ValidationGroup.User.class})
	public String getPublisherName() {
		return publisherName;
	}

	@Valid
	@OneToMany(mappedBy="journal", orphanRemoval=true)
	@Cascade( { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@Basic(fetch = FetchType.LAZY)
	@OrderBy(value = "idJournalIdentifier")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<JournalIdentifier> getIdentifiers() {
		// May return null before any identifier is added; getIdentifiersNN is the null-safe form.
		return identifiers;
	}

	@NotEmpty(message="{field.title.notEmpty}", groups={ValidationGroup.Admin.class, ValidationGroup.User.class, Default.class,
	                                                    ValidationGroup.Stub.class} )
	public String getTitle() {
		return title;
	}
	
	public String getTitleLang() {
		return titleLang;
	}

	/**
	 * The column is unique and 9 characters long, enough for a hyphenated ISSN such as 1234-5678.
	 * eISSN below is indexed but not unique.
	 */
	@Index(name = "journal_issn_idx")
	@Column(length=9, unique = true)
	public String getIssn() {
		return issn;
	}
	
	@Index(name = "journal_eissn_idx")
	@Column(length=9)
    public String getEissn() {
        return eissn;
    }
	
	@Column(name="is_conflicted", columnDefinition = "boolean default false")
	public boolean isConflicted() {
		return conflicted;
	}

	@Embedded
	public SimplePerson getEditorInChief() {
		return editorInChief;
	}

	@OneToOne (orphanRemoval = false)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@Basic(fetch = FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public ContactData getEditorialOffice() {
		return editorialOffice;
	}
	
	@URL(groups={ValidationGroup.User.class, ValidationGroup.Admin.class, Default.class})
	public String getWebSite() {
		return webSite;
	}

	@ManyToMany (targetEntity=ThomsonReutersDiscipline.class)
	@JoinTable(name="sdc_journal_tr_disciplines",
	joinColumns              = @JoinColumn( name="fk_journal" ),
	inverseJoinColumns       = @JoinColumn( name="fk_tr_discipline" ))
    @Basic(fetch = FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<ThomsonReutersDiscipline> getTrDisciplines() {
		if (trDisciplines == null) {
			trDisciplines = Lists.newArrayList();
		}
		return trDisciplines;
	}

	@ManyToMany (targetEntity=ScientificDiscipline.class)
	@JoinTable(name="sdc_journal_scientific_discipline",
    joinColumns              = @JoinColumn( name="fk_journal" ),
    inverseJoinColumns       = @JoinColumn( name="fk_scientific_discipline" ))
	@Basic(fetch = FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<ScientificDiscipline> getScientificDisciplines() {
		if (scientificDisciplines == null) {
			scientificDisciplines = Lists.newArrayList();
		}
		return scientificDisciplines;
	}

	@ManyToMany (targetEntity=Language.class)
	@JoinTable(name="sdc_journal_article_language",
    joinColumns              = @JoinColumn( name="fk_journal" ),
    inverseJoinColumns       = @JoinColumn( name="fk_language" ))
	@Basic(fetch = FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<Language> getArticleLanguages() {
		if (articleLanguages == null) {
			articleLanguages = Lists.newArrayList();
		}
		return articleLanguages;
	}
	
	@CrmTransparent
	public Date getModDate() {
		return modDate;
	}	
	
	@CrmTransparent
	public Date getIndexedDate() {
		return indexedDate;
	}

	// --------------------- PUBLIC API ------------------------	
	
	/**
	 * creates a new {@link JournalSurvey} from the given document and adds it to the journal
	 * 
	 * @param journalSurveyDocument
	 * @param author
	 * @return the created survey
	 */
	public JournalSurvey addJournalSurveyDocument(JournalSurveyDocument journalSurveyDocument, SednoUser author) {
		// The survey's year is copied from the document, so the year filters below find it under
		// that document's year.
		JournalSurvey journalSurvey = new JournalSurvey(journalSurveyDocument, author);
		journalSurvey.setYear(journalSurveyDocument.getYear());
		addJournalSurvey(journalSurvey);
		return journalSurvey;
	}
	
	/**
	 * method is used to add the given {@link JournalSurvey} to the journal.
	 * To create the <b>new</b> {@link JournalSurvey} from a document use {@link #addJournalSurveyDocument(JournalSurveyDocument, SednoUser)} instead.
	 * 
	 * @param journalSurvey
	 */
	public void addJournalSurvey(JournalSurvey journalSurvey) {
		// Builds the list on the first add for a new, unloaded journal. A loaded journal already
		// holds the mapped list, so the add reaches the persistent collection.
		if (surveys == null) {
			surveys = new ArrayList<>();	
		}
		surveys.add(journalSurvey);
		// The back-reference is what the mappedBy side persists; without it the survey row would
		// not point to this journal.
		journalSurvey.setJournal(this);
	}
	
	public void resetModDate() {
		modDate = new Date();
	}
	
    @Override
    public final void accept(Visitor<DataObject> visitor) {
    	// The visiting order is the journal itself, then its editorial office if present, then
    	// each identifier, then each survey.
    	super.accept(visitor);
		if (getEditorialOffice() != null) {
			getEditorialOffice().accept(visitor);
		}
		// The NN getters store empty lists on the entity when the fields are null, so visiting
		// never fails on a fresh journal.
		for (JournalIdentifier i : getIdentifiersNN()) {
			i.accept(visitor);
		}
		for(JournalSurvey s : getSurveysNN()) {
			s.accept(visitor);
		}    	
    }
	
	/**
	 * initializes the lazy collections of the journal
	 */
	public void initialize() {		
		// Each getter creates or returns the mapped collection, and initialize then loads it so it
		// can be read after the session closes.
		Hibernate.initialize(getTrDisciplines());
		Hibernate.initialize(getScientificDisciplines());
		Hibernate.initialize(getArticleLanguages());
		// Building the immutable copy already iterates the score collection, which loads it.
		Hibernate.initialize(getJournalScores());
		Hibernate.initialize(getMinistryScores());

	}

	@Transient
	public List<JournalIdentifier> getIdentifiersNN() {
		// Goes through the setter so the new list becomes the entity's field, and later adds to it
		// stick.
		if (getIdentifiers() == null) {
			setIdentifiers(new ArrayList<JournalIdentifier>());
		}
		return getIdentifiers();
	}
	
	@Transient
	private List<JournalSurvey> getSurveysNN() {
		// Same as getIdentifiersNN, but private, because surveys are added only through
		// addJournalSurvey.
		if (getSurveys() == null) {
			setSurveys(new ArrayList<JournalSurvey>());
		}
		return getSurveys();
	}
	
	@Transient
	public JournalSurvey getLatestSurvey(int year) {
		// Returns null when the journal has no survey for the year, including when the survey list
		// is null.
		if (getSurveys(year).size() == 0) {
			return null;
		}
		
		JournalSurvey latestSurvey = null;
		for (JournalSurvey s : getSurveys(year)) {
			if (latestSurvey != null) {
				// Strict after: when two surveys share a create date, the one met first in list
				// order is kept.
				if (s.getCreateDate().after(latestSurvey.getCreateDate())) {
					latestSurvey = s;
				}
					
			} else {
				latestSurvey = s;
			}
		}
		return latestSurvey;
	}
	
	/**
	 * method finds latest survey for journal. Latest survey means with latest create date regardless of the year it relates to.
	 * 
	 * @return null when there is no journal survey up to now or survey with latest create date
	 */
	@Transient
	public JournalSurvey getLatestSurvey() {
		// getSurveysNN replaces a null list with an empty one, so the loop below can call
		// getSurveys directly. The mapping orders surveys by createDate descending, but the loop
		// compares dates anyway.
		if (getSurveysNN().size() == 0) {
			return null;
		}
		
		JournalSurvey latestSurvey = null;
		for (JournalSurvey s : getSurveys()) {
			if (latestSurvey != null) {
				if (s.getCreateDate().after(latestSurvey.getCreateDate())) {
					latestSurvey = s;
				}
					
			} else {
				latestSurvey = s;
			}
		}
		return latestSurvey;
	}
	
	@Transient
	public List<JournalSurvey> getSurveysBefore(int year) {
		List<JournalSurvey>journalSurveys = Lists.newArrayList(); 
		// CollectionUtils.isEmpty is true for both null and an empty list, so this returns a new
		// empty list in either case.
		if (CollectionUtils.isEmpty(getSurveys())) {
			return journalSurveys;
		}

		for (JournalSurvey j : getSurveys()) {
			// Strictly earlier years only: for year 2015 it returns surveys of 2014 and before,
			// not 2015.
			if (j.getYear() < year) {
				journalSurveys.add(j);
			}
		}
		return journalSurveys;
	}
	
	@Transient
	public List<JournalSurvey> getSurveys(int year) {
		List<JournalSurvey>journalSurveys = Lists.newArrayList(); 
		if (CollectionUtils.isEmpty(getSurveys())) {
			return journalSurveys;
		}

		for (JournalSurvey j : getSurveys()) {
			// Always returns a new list, so changing the result does not touch the journal's
			// surveys.
			if (j.getYear() == year) {
				journalSurveys.add(j);
			}
		}
		return journalSurveys;
	}

    public boolean hasAnySurvey(int year) {
        // Builds the filtered list just to test its size.
        return getSurveys(year).size() > 0;
    }
	
	@Transient
	public JournalSurvey getBindingSurvey(int year) {
		// Returns the first binding survey of the year in list order, or null when there is none.
		for (JournalSurvey j : getSurveys(year)) {
			if (j.isBinding()) {
				return j;
			}
		}
		return null;
	}
	
	@Transient
	public boolean isBindingSurvey(int year) {
		return getBindingSurvey(year) == null ? false : true;  
	}
	
	public boolean containsSurvey(JournalSurvey s) {
		// Membership uses the survey class's equals.
		return getSurveysNN().contains(s);
	}

	@Override
	public String toString() {
		// Shows only the id, title and ISSN, so printing does not touch any lazy collection.
		return Objects.toStringHelper(this)
				.add("id", getId())
				.add("title", title)
				.add("issn", issn)
				.toString();
	}
	
	@Transient
	public JournalScore getJournalScore(int year) {
		// Iterates a fresh immutable copy each call, and takes the first score whose year is
		// equal.
		for(JournalScore s : getJournalScores()) {
			if (s.getYear() == year) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Links the identifier before adding it, so getMinistryId and getBwmetaId find it at once.
	 */
	public void addJournalIdentifier(JournalIdentifier journalIdentifier) {
		journalIdentifier.setJournal(this);
		getIdentifiersNN().add(journalIdentifier);
	}
	
	/**
	 * Adds to the join table collection with no duplicate check, so the same discipline can be
	 * added twice. The same holds for the two add methods that follow.
	 */
	public void addTrDiscipline(ThomsonReutersDiscipline trDiscipline) {
		getTrDisciplines().add(trDiscipline);
	}
	
	public void addScientificDiscipline(ScientificDiscipline discipline) {
		getScientificDisciplines().add(discipline);
	}
	
	public void addArticleLanguage(Language lang) {
		getArticleLanguages().add(lang);
	}
	
	/**
	 * Writes to the internal list, because getJournalScores returns a read-only copy.
	 */
	public void addJournalScore(JournalScore journalScore) {
		journalScore.setJournal(this);
		getJournalScoresH().add(journalScore);
	}
	
	/**
	 * method responsible for setting the ministry identifier for journal
	 * @param value
	 */
	public void setMinistryId(String value) {
		// Updates the existing MINISTRY_ID identifier in place, or creates and attaches one first,
		// so the journal keeps at most one identifier of this kind.
		JournalIdentifier id = getJournalIdentifier(JournalIdentifierType.MINISTRY_ID);
		if (id == null) {
			id = new JournalIdentifier(JournalIdentifierType.MINISTRY_ID);
			addJournalIdentifier(id);
		}
		id.setValue(value);
	}
	
	@Transient
	public String getMinistryId() {
		JournalIdentifier i = getJournalIdentifier(JournalIdentifierType.MINISTRY_ID);
		if (i == null) {
			return null;
		} else {
			return i.getValue();
		}
	}
	
	@Transient
	public JournalIdentifier getJournalIdentifier(JournalIdentifierType identifierType) {
		// Linear scan that returns the first identifier of the given type, or null.
		for (JournalIdentifier journalIdentifier : getIdentifiersNN()) {
			if (journalIdentifier.getType().equals(identifierType)) {
				return journalIdentifier;
			}
		}
		return null;
	}
	
	@Transient
	public String getBwmetaId() {
		JournalIdentifier id = getJournalIdentifier(JournalIdentifierType.BWMETA_ID);
		if (id != null) {
			return id.getValue();
		} 
		return null;
	}

	@Transient
	public JournalExt getExt() {
		return ext;
	}
	
	/**
	 * method returns ISSN, or EISSN when ISSN is empty
	 */
	@Transient
	public String getIssnOrEissn() {
		// StringUtils.isEmpty treats null and a zero-length string alike, so either falls back to
		// the eISSN, which may itself be null.
		if (StringUtils.isEmpty(issn)) {
			return eissn;
		} else {
			return issn;
		}
	}
	
	// ------------------------ SETTERS --------------------------
	public void setIdJournal(int idJournal) {
		this.idJournal = idJournal;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * No normalizeIssn here, unlike the two-argument constructor.
	 */
	public void setIssn(String iSSN) {
		this.issn = iSSN;
	}
	
	public void setEissn(String eISSN) {
        this.eissn = eISSN;
    }
	
	public void setIdentifiers(List<JournalIdentifier> identifiers) {
		this.identifiers = identifiers;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}
	
	
	private void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	private void setIndexedDate(Date indexedDate) {
		this.indexedDate = indexedDate;
	}	
	
	public void setImportSource(String importSource) {
		this.importSource = importSource;
	}

	private void setSurveys(List<JournalSurvey> surveys) {
		this.surveys = surveys;
	}
	
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	protected void setScientificDisciplines(List<ScientificDiscipline> scientificDisciplines) {
		this.scientificDisciplines = scientificDisciplines;
	}

	protected void setTrDisciplines(List<ThomsonReutersDiscipline> trDisciplines) {
		this.trDisciplines = trDisciplines;
	}

	public void setEditorInChief(SimplePerson editorInChief) {
		this.editorInChief = editorInChief;
	}

	public void setEditorialOffice(ContactData editorialOffice) {
		this.editorialOffice = editorialOffice;
	}	
	
	public void setTitleLang(String titleLang) {
		this.titleLang = titleLang;
	}	
	
	public String getPreviousTitle() {
		return previousTitle;
	}

	public void setPreviousTitle(String previousTitle) {
		this.previousTitle = previousTitle;
	}	
	
	private void setJournalScoresH(List<JournalScore> journalScores) {
		this.journalScores = journalScores;
	}
	

	protected void setArticleLanguages(List<Language> articleLanguages) {
		this.articleLanguages = articleLanguages;
	}

	@Override
	public int compareTo(Journal j) {
		// Orders by title with String.compareTo, which is case-sensitive.
		if (j != null && j.getTitle() != null) {
			if (this.getTitle() == null) {
				// A journal with no title sorts before one that has a title.
				return -1;
			} else {
				return this.getTitle().compareTo(j.getTitle());
			}
		} else {
			// When the argument is null or has no title, this journal ranks after it, even if this
			// journal's own title is also null.
			return 1;
		}
	}	
	

    /**
     * Replaces the dash characters U+2013 and U+2014 with an ASCII hyphen, then upper-cases the
     * result: 1234–567x becomes 1234-567X.
     */
    private static String normalizeIssn(String issn) {
        return issn
                .replace("\u2013", "-")
                .replace("\u2014", "-")
                .toUpperCase();
    }
}
