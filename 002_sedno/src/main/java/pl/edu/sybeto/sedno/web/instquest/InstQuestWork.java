/*
 * Holds one work as it appears in an institution questionnaire: its bibliographic fields, the 2013
 * min/max scores, the acceptance, revision, frozen and complete flags, and a small graph that
 * links authors to the organisational units named in the work. Authors and units are joined
 * through AuthorWorkInstUnit objects. Author.addAuthorWorkInstUnit records each link on both
 * sides, and addWorkInstUnit numbers the units by their position in the list. The validation
 * helpers read these links to find authors without an affiliation and units without an author. The
 * journal segment and score are looked up from the article journal for the publication year, and
 * both are null when no journal is set.
 */
package pl.edu.sybeto.sedno.web.instquest;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.format.DecimalNumberFormat;
import pl.edu.sybeto.sedno.model.format.Isbn;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Encapsulates information about a work in an institution questionary.
 * Main differences with a regular {@link pl.edu.sybeto.sedno.model.Work}:
 * <ul>
 *     <li>A work is extended with scores (min/max score and the journal score).</li>
 *     <li>A work is extended with the information required by the questionary,
 *     like the authors affiliated to a given Institution.</li>
 *     <li>The flags "complete" and "frozen" are applied.</li>
 * </ul>
 */
public class InstQuestWork
{
	/**
	 * Questionnaire-level id, kept apart from workId; both stay 0 until set.
	 */
	private int workInstQuestId;
	/**
	 * Exposed only through getMainInstitution and setMainInstitution, not through an accessor
	 * named after the field.
	 */
	private Institution institution;
	
	//work 
	private int workId;
	private String title;
	
	@Isbn private String isbn;
	private String doi;
	@UrlFormat private String contentUrl;
	
	private WorkType workType;
	private Journal articleJournal;
	private Book chapterBook;
	
	/**
	 * Kept apart from authors: getAuthor and the affiliation helpers never look at this list.
	 */
	private List<Author> chapterBookAuthors = Lists.newArrayList();

	private SednoDate publicationDate;

	private String publisherName;
	
	private String volume;
	
	private String issueNumber;
	
	private String pagesFromTo;
	
	private boolean indexedInWebOfScience;
	
	private Language language;
	
	/**
	 * Read in the usual BigDecimal sense, precision 9 and scale 2 allow values such as 1234567.89.
	 */
	@DecimalNumberFormat(precision = 9, scale = 2)
    private BigDecimal numberOfSheets;
	
	private InstitutionQuest2013PublicationList instQuest2013PublicationList;

    /**
     * Precision 3 with scale 2 in the same sense caps the scores at one integer digit, for example
     * 9.99.
     */
    @DecimalNumberFormat(precision = 3, scale = 2)
    private BigDecimal instQuest2013MinScore;

    @DecimalNumberFormat(precision = 3, scale = 2)
    private BigDecimal instQuest2013MaxScore;
    
	/**
	 * A Boolean wrapper, so null is a third state besides true and false; callers must handle
	 * null.
	 */
	private Boolean instQuestAccepted;
	
	private boolean waitingForRevision;
	
	/**
	 * Starts empty; setAuthors swaps in the caller's list by reference, and addAuthor then changes
	 * that same list.
	 */
	private List<Author> authors = Lists.newArrayList();

	private List<WorkInstUnit> workInstUnits = Lists.newArrayList();
	
	/**
	 * No method in this class reads frozen or complete; they are only stored and returned.
	 */
	private boolean frozen;
	
	private boolean complete;
	
    public int getWorkInstQuestId()
	{
		return workInstQuestId;
	}

	public List<Author> getAuthors()
	{
		return authors;
	}
	

	public String getTitle()
	{
		return title;
	}

	public WorkType getWorkType()
	{
		return workType;
	}

	public Journal getArticleJournal()
	{
		return articleJournal;
	}

	public SednoDate getPublicationDate()
	{
		return publicationDate;
	}

	public String getVolume()
	{
		return volume;
	}

	public String getIssueNumber()
	{
		return issueNumber;
	}

	public String getPagesFromTo()
	{
		return pagesFromTo;
	}

	public boolean isIndexedInWebOfScience()
	{
		return indexedInWebOfScience;
	}

	public int getWorkId()
	{
		return workId;
	}

	public BigDecimal getNumberOfSheets()
	{
		return numberOfSheets;
	}

	public Language getLanguage()
	{
		return language;
	}

	public List<WorkInstUnit> getWorkInstUnits()
	{
		return workInstUnits;
	}

	public String getPublisherName()
	{
		return publisherName;
	}

	public Book getChapterBook()
	{
		return chapterBook;
	}

	public InstitutionQuest2013PublicationList getInstQuest2013PublicationList() {
		return instQuest2013PublicationList;
	}
	
	public List<Author> getChapterBookAuthors()
	{
		return chapterBookAuthors;
	}


	public Boolean getInstQuestAccepted() {
		return instQuestAccepted;
	}

    public boolean isWaitingForRevision() {
        return waitingForRevision;
    }

    public BigDecimal getInstQuest2013MinScore() {
        return instQuest2013MinScore;
    }

    public BigDecimal getInstQuest2013MaxScore() {
        return instQuest2013MaxScore;
    }

    public boolean isFrozen() {
        return frozen;
    }

	public boolean isComplete() {
		return complete;
	}



	public String getIsbn() {
		return isbn;
	}


	public String getDoi() {
		return doi;
	}


	public String getContentUrl() {
		return contentUrl;
	}

	public void addAuthor(Author author)
    {
        // Duplicates are not rejected, and the author's back reference to this work is not set
        // here.
        authors.add(author);
    }

	public void addChapterBookAuthor(Author author)
	{
		chapterBookAuthors.add(author);
	}
	
	public void addWorkInstUnit(WorkInstUnit workInstUnit)
	{
        // The index is set before the add, so it is the zero-based position: the first unit gets 0
        // and the third gets 2.
        workInstUnit.setIndexNumber(workInstUnits.size());
		workInstUnits.add(workInstUnit);
	}
    
    public boolean isArticle()
    {
    	// The constant comes first in equals, so a null workType makes isArticle, isBook and
    	// isChapter all return false.
    	return WorkType.ARTICLE.equals(workType);
    }
    
    public boolean isBook()
    {
    	return WorkType.BOOK.equals(workType);
    }
    
    public boolean isChapter()
    {
    	return WorkType.CHAPTER.equals(workType);
    }

    public Author getAuthor(int contributionId)
    {
    	// Linear scan over authors only; the first author with a matching contributionId wins, and
    	// null means no match.
    	for(Author author : authors)
    	{
    		if(author.getContributionId() == contributionId) return author;
    	}
    	return null;
    }

    /**
     * Convenient method for validation. Allows you to check if
     * all authors has been assigned to some affiliations
     * @return list of authors that has not been assigned to affiliations
     */
    public List<Author> getAuthorsWithoutAffiliation()
    {
    	List<Author> authorsWithoutAffiliations = Lists.newArrayList();
    	for(Author author : authors)
    	{
    		// isAffiliated only checks that the author has at least one link, so a link to any
    		// unit counts, not only one under the main institution.
    		if(!author.isAffiliated()) authorsWithoutAffiliations.add(author);
    	}
    	return authorsWithoutAffiliations;
    }
    
    /**
     * Convenient method for validation. Allows you to check which
     * authors have been assigned to some affiliation
     * @return list of authors that has been assigned to at least one affiliation
     */
    public List<Author> getAuthorsWithAffiliation()
    {
    	List<Author> authorsWithAffiliations = Lists.newArrayList();
    	for(Author author : authors)
    	{
    		// This test is the exact opposite of the one in getAuthorsWithoutAffiliation, so each
    		// author lands in exactly one of the two lists.
    		if(author.isAffiliated()) authorsWithAffiliations.add(author);
    	}
    	return authorsWithAffiliations;
    }
    
    /**
     * Convenient method for validation. Allows you to check if
     * all institutional organization units has been assigned to some authors.
     * @return list of units not assigned to authors
     */
    public List<WorkInstUnit> getWorkInstUnitsWithoutAuthor()
    {
    	List<WorkInstUnit> workInstUnitsWithoutAuthor = Lists.newArrayList();
    	for(WorkInstUnit workInstUnit : workInstUnits)
    	{
    		// A unit counts as assigned once an Author.addAuthorWorkInstUnit call has pointed at
    		// it, or once setAuthors has given it a non-empty list.
    		if(!workInstUnit.isAssignedToAnyAuthor()) workInstUnitsWithoutAuthor.add(workInstUnit);
    	}
    	return workInstUnitsWithoutAuthor;
    }
    
    
    /**
     * Allows you to check which institution is the main one.
     * @return the main institution of this work
     */
    public Institution getMainInstitution()
    {
    	// Returns whatever setMainInstitution stored; nothing here derives it from the units.
    	return institution;
    }
    
    
    /**
     * One contributor to the work, with names as printed and links to the units. The
     * affiliatedToMainInstitution flag is set separately and is not computed from those links.
     */
    public static class Author
    {
		private int contributionId;
		private int contributionIndex;
		private InstQuestWork instQuestWork;
		private Person person;
		private String firstNameInPublication;
		private String lastNameInPublication;
		private ContributorRole role;

        private List<AuthorWorkInstUnit> authorWorkInstUnits = Lists.newArrayList();
    	
        
        private boolean affiliatedToMainInstitution;
        
        /**
         * Leaves the ids at 0, the references null and the link list empty.
         */
        public Author() {}
        
        public Author(InstQuestWork instQuestWork, Person person, String firstNameInPublication, String lastNameInPublication,
				int contributionId, int contributionIndex, ContributorRole role)
		{
			this.instQuestWork = instQuestWork;
			this.person = person;
			this.firstNameInPublication = firstNameInPublication;
			this.lastNameInPublication = lastNameInPublication;
			this.contributionId = contributionId;
			this.contributionIndex = contributionIndex;
			this.role = role;
		}


		public String getFirstNameInPublication()
		{
			return firstNameInPublication;
		}

		public String getLastNameInPublication()
		{
			return lastNameInPublication;
		}
		
		public String getFullNameInPublication()
		{
			// String concatenation prints null as "null", so a first name "A" with a null last
			// name gives "A null".
			return firstNameInPublication + " " + lastNameInPublication;
		}

        public List<AuthorWorkInstUnit> getAuthorWorkInstUnits()
        {
            return authorWorkInstUnits;
        }


		public int getContributionId()
		{
			return contributionId;
		}

		public int getContributionIndex()
		{
			return contributionIndex;
		}

		public ContributorRole getRole()
		{
			return role;
		}

		public Person getPerson()
		{
			return person;
		}

		public InstQuestWork getInstQuestWork()
		{
			return instQuestWork;
		}

        public void addAuthorWorkInstUnit(AuthorWorkInstUnit authorWorkInstUnit)
        {
        	// The link is added to this author first and then to its unit, so the unit's authors
        	// list mirrors these links; a link whose getWorkInstUnit is null fails here, and
        	// adding the same link twice duplicates it on both sides.
        	authorWorkInstUnits.add(authorWorkInstUnit);
        	authorWorkInstUnit.getWorkInstUnit().addAuthor(this);
        }

        public boolean isAffiliated()
		{
        	return authorWorkInstUnits.size() > 0;
		}

        public boolean isAffiliatedToMain() {
        	return affiliatedToMainInstitution;
        }
        
		public void setFirstNameInPublication(String firstNameInPublication) {
			this.firstNameInPublication = firstNameInPublication;
		}

		public void setLastNameInPublication(String lastNameInPublication) {
			this.lastNameInPublication = lastNameInPublication;
		}

		/**
		 * This replaces the links without touching the units' author lists, so
		 * isAssignedToAnyAuthor on those units does not reflect the new list.
		 */
		public void setAuthorWorkInstUnits(List<AuthorWorkInstUnit> authorWorkInstUnits) {
			this.authorWorkInstUnits = authorWorkInstUnits;
		}

		public void setContributionId(int contributionId) {
			this.contributionId = contributionId;
		}

		public void setContributionIndex(int contributionIndex) {
			this.contributionIndex = contributionIndex;
		}

		public void setRole(ContributorRole role) {
			this.role = role;
		}

		public void setPerson(Person person) {
			this.person = person;
		}

		public void setInstQuestWork(InstQuestWork instQuestWork) {
			this.instQuestWork = instQuestWork;
		}
        
        public void setAffiliatedToMain(boolean affiliatedToMainInstitution) {
        	this.affiliatedToMainInstitution = affiliatedToMainInstitution;
        }

	}

	
	/**
	 * This class just wrap the information contained by WorkInstitution
	 * and adds some context to them (like information about author).
	 */
	public static class WorkInstUnit
	{
		private int workInstitutionId;
		private int workInstitutionIndex;
		
		private String nameInPublication;
		private Institution institution;
		/**
		 * Computed once in the constructor; setInstitution does not recompute it.
		 */
		private boolean equalOrDescendantOfMainInstitution;
		//if work has more work inst units, this indicates what is a position of this unit on the list
		private int indexNumber;
		
		private List<Author> authors = Lists.newArrayList();
		
		
		public WorkInstUnit() { }
		
		/**
		 * mainInstitution is used only to compute the flag and is not stored.
		 */
		public WorkInstUnit(int workInstitutionId, int workInstitutionIndex, Institution mainInstitution, Institution institution, String nameInPublication) 
		{
			this.workInstitutionId = workInstitutionId;
			this.workInstitutionIndex = workInstitutionIndex;
			this.institution = institution;
			
			// A null institution leaves the flag false.
			if(this.institution != null && this.institution.isEqualOrDescendantOf(mainInstitution)) {
				equalOrDescendantOfMainInstitution = true;
			}
			
			this.nameInPublication = nameInPublication;
		}
		
		public int getWorkInstitutionId()
		{
			return workInstitutionId;
		}

		public int getWorkInstitutionIndex()
		{
			return workInstitutionIndex;
		}

		public Institution getInstitution()
		{
			return institution;
		}

		public String getNameInPublication()
		{
			return nameInPublication;
		}

		public List<Author> getAuthors()
		{
			return authors;
		}

		public boolean isEqualOrDescendantOfMainInstitution()
		{
			return equalOrDescendantOfMainInstitution;
		}

		public int getIndexNumber()
		{
			return indexNumber;
		}

		public void addAuthor(Author author)
		{
			// Only this unit's side is updated; the author gets no matching link here.
			authors.add(author);
		}
		
		public boolean isAssignedToAnyAuthor() 
		{
			return authors.size() > 0;
		}


		public void setWorkInstitutionId(int workInstitutionId) {
			this.workInstitutionId = workInstitutionId;
		}

		public void setWorkInstitutionIndex(int workInstitutionIndex) {
			this.workInstitutionIndex = workInstitutionIndex;
		}

		public void setInstitution(Institution institution) {
			this.institution = institution;
		}

		public void setNameInPublication(String nameInPublication) {
			this.nameInPublication = nameInPublication;
		}

		public void setAuthors(List<Author> authors) {
			this.authors = authors;
		}

		public void setIndexNumber(int indexNumber) {
			this.indexNumber = indexNumber;
		}

		public void setEqualOrDescendantOfMainInstitution(
				boolean equalOrDescendantOfMainInstitution) {
			this.equalOrDescendantOfMainInstitution = equalOrDescendantOfMainInstitution;
		}
		
	}
	
	/**
	 * Link between one author and one unit, carrying the employee and main-affiliation flags.
	 * Unlike the other nested classes it has no no-arg constructor, so every instance is built
	 * with all four values.
	 */
	public static class AuthorWorkInstUnit
	{
		private int affiliationId;
		private WorkInstUnit workInstUnit;
		private boolean isEmployee;
		private boolean isMainAffiliation;
		
		
		public AuthorWorkInstUnit (int affiliationId, WorkInstUnit workInstUnit, boolean isEmployee, boolean isMainAffiliation) {
			this.affiliationId = affiliationId;
			this.workInstUnit = workInstUnit;
			this.isEmployee = isEmployee;
			this.isMainAffiliation = isMainAffiliation;
		}
		
		public int getAffiliationId()
		{
			return affiliationId;
		}
		public WorkInstUnit getWorkInstUnit()
		{
			return workInstUnit;
		}
		public boolean isEmployee()
		{
			return isEmployee;
		}
	
		public boolean isMainAffiliation() {
			return isMainAffiliation;
		}

		public void setWorkInstUnit(WorkInstUnit workInstUnit) {
			this.workInstUnit = workInstUnit;
		}

		public void setMainAffiliation(boolean isMainAffiliation) {
			this.isMainAffiliation = isMainAffiliation;
		}

		public void setEmployee(boolean isEmployee) {
			this.isEmployee = isEmployee;
		}

		public void setAffiliationId(int affiliationId) {
			this.affiliationId = affiliationId;
		}
		
		
	}

	
	/*
	 * Setters 
	 */
	public void setWorkInstQuestId(int workInstQuestId) {
		this.workInstQuestId = workInstQuestId;
	}

	/**
	 * The list is kept by reference, so getAuthor, the affiliation helpers and later addAuthor
	 * calls all work on the caller's list.
	 */
	public void setAuthors(List<Author> authors) {
		this.authors = authors;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}

	public void setArticleJournal(Journal articleJournal) {
		this.articleJournal = articleJournal;
	}

	public void setPublicationDate(SednoDate publicationDate) {
		this.publicationDate = publicationDate;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public void setPagesFromTo(String pagesFromTo) {
		this.pagesFromTo = pagesFromTo;
	}

	public void setIndexedInWebOfScience(boolean indexedInWebOfScience) {
		this.indexedInWebOfScience = indexedInWebOfScience;
	}

	public void setNumberOfSheets(BigDecimal numberOfSheets) {
		this.numberOfSheets = numberOfSheets;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * Later addWorkInstUnit calls number new units from the size of this list; units already in it
	 * keep their own indexNumber.
	 */
	public void setWorkInstUnits(List<WorkInstUnit> workInstUnits) {
		this.workInstUnits = workInstUnits;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setChapterBook(Book book) {
		this.chapterBook = book;
	}

	public void setInstQuest2013PublicationList(
			InstitutionQuest2013PublicationList instQuest2013PublicationList) {
		this.instQuest2013PublicationList = instQuest2013PublicationList;
	}

	public void setChapterBookAuthors(List<Author> chapterBookAuthors) {
		this.chapterBookAuthors = chapterBookAuthors;
	}

	public void setInstQuestAccepted(Boolean instQuestAccepted) {
		this.instQuestAccepted = instQuestAccepted;
	}

	public void setWaitingForRevision(boolean waitingForRevision) {
		this.waitingForRevision = waitingForRevision;
	}

	public void setInstQuest2013MinScore(BigDecimal instQuest2013MinScore) {
		this.instQuest2013MinScore = instQuest2013MinScore;
	}

	public void setInstQuest2013MaxScore(BigDecimal instQuest2013MaxScore) {
		this.instQuest2013MaxScore = instQuest2013MaxScore;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/**
	 * The flag on units that already exist is not recomputed when the main institution changes.
	 */
	public void setMainInstitution(Institution institution)
	{
		this.institution = institution;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setDoi(String doi) {
		this.doi = doi;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	/*
	 * Journal score of the article journal for the publication year,
	 * or null if the work has no journal.
	 */
	private JournalScore getJournalScore() 
	{
		if (articleJournal == null) { return null; }
		// When articleJournal is set, publicationDate must be set too, because its year is read
		// without a null check.
		return articleJournal.getJournalScore(getPublicationDate().getYear());
	}
	
	public JournalScoreListSegment getJournalScoreListSegment()
	{
		// The score is fetched again on every call; null means either there is no journal or there
		// is no score for that year.
		JournalScore journalScore = getJournalScore();
		if (journalScore == null) { return null; }
		return journalScore.getSegment();	
	}
	
	public Integer getJournalScoreScore()
	{
		// The same lookup as in getJournalScoreListSegment, returning the numeric score, or null
		// in the same two cases.
		JournalScore journalScore = getJournalScore();
		if (journalScore == null) { return null; }
		return journalScore.getScore();	
	}
	
}
