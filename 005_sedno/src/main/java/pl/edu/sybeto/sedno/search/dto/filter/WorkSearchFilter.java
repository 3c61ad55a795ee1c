/*
 * Holds the criteria for a search over works, and callers build it by chaining calls: create()
 * returns a fresh filter, and each by… or order… method stores one criterion or sort key and
 * returns the same instance. Criteria sit in plain fields that getters read back; getContributors
 * packs the one general contributor criterion into a list. Each builder overwrites the field it
 * sets, so for any one field the last call wins. The date helpers set or clear both bounds
 * together. The requested type is the chosen Work class, which starts as Work.class and cannot be
 * set to null.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class WorkSearchFilter extends SearchFilter {

    /**
     * Starts as Work.class, and setWorkType throws on null, so this field is never null; toString
     * relies on that when it calls workType.toString().
     */
    private Class<? extends Work> workType = Work.class;

    private String  title;

    /**
     * When false, the title criterion uses AND; when true, it uses OR. The byTitleParserAnd and
     * byTitleParserOr builders set this together with the title.
     */
    private boolean titleParserOperatorOr;

    private SednoDate publicationDateFrom;

    private SednoDate publicationDateTo;

    /**
     * Holds at most one value per identifier type, because put on a HashMap replaces any earlier
     * value for the same key.
     */
    private Map<WorkIdentifierType, String> workIdentifiers = new HashMap<WorkIdentifierType, String>();

    private String originalAbstract;

    private String workKeywords;

    /**
     * These three contributor fields are public, so they can be assigned directly as well as
     * through the setters. isContributorsEmpty and getContributors read all three.
     */
    public String contributorFullName;

    public ContributorRole contributorRole;

    public String contributorPbnId;

    private String affiliationName;

    private String affiliationPbnId;

    private String bookPublisherName;

    private String articleIssue;
    private String articleJournalTitle;
    private String articleJournalId;

    private String chapterBookTitle;

    private String chapterBookId;

    /**
     * Stores whatever set the caller passes in, not a copy, so later changes to that set also
     * change this criterion.
     */
    private Set<Integer> pbnIdentifiers;

    /**
     * Boxed, so it can hold null, which is its starting value.
     */
    private Boolean collective;

    /**
     * Confirmed and unconfirmed criteria are stored apart from the general affiliation and
     * contributor fields. The int-based builders fill only the PBN id variants.
     */
    private String confirmedAffiliationName;
    private String confirmedAffiliationPbnId;
    private String unconfirmedAffiliationName;
    private String unconfirmedAffiliationPbnId;
    private String confirmedContributorFullName;
    private String confirmedContributorPbnId;
    private String unconfirmedContributorFullName;
    private String unconfirmedContributorPbnId;
    private ContributorRole confirmedContributorRole;
    private ContributorRole unconfirmedContributorRole;

    /**
     * Set through setArticleJournalList / byArticleJournalList and read through
     * getArticleMinistryList.
     */
    private JournalScoreListSegment articleMinistryList;

    private String  isbn;

    /**
     * First element is the person id and second is the institution id, as
     * byPersonInstitutionAffiliation builds it. The setter rejects a pair with a null element.
     */
    private Pair<Integer, Integer> personInstitutionAffiliation;

    /**
     * Returns the chosen work subtype as the requested type.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return workType;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() &&
            StringUtils.isEmpty(title) &&
            isContributorsEmpty() &&
            publicationDateFrom == null &&
            publicationDateTo == null &&
            workType == null &&
            workIdentifiers.isEmpty() &&
            StringUtils.isEmpty(originalAbstract) &&
            StringUtils.isEmpty(workKeywords) &&
            StringUtils.isEmpty(affiliationName) &&
            StringUtils.isEmpty(bookPublisherName) &&
            StringUtils.isEmpty(articleIssue) &&
            StringUtils.isEmpty(articleJournalTitle) &&
            StringUtils.isEmpty(articleJournalId) &&
            StringUtils.isEmpty(chapterBookId) &&
            StringUtils.isEmpty(chapterBookTitle);
    }

    @Override
    public String toString() {
        // Only title, contributor name, type and the two date bounds are printed after the
        // superclass text; other criteria do not appear.
        return super.toString() + 
                String.format("{title=%s,contributorFullName=%s,type=%s,publicationDateFrom=%s,publicationDateTo=%s}", 
                        title, contributorFullName, workType.toString(), publicationDateFrom, publicationDateTo);
    }

    /**
     * Returns a new filter with the field defaults: type Work.class, an empty identifier map, and
     * AND title parsing.
     */
    public static WorkSearchFilter create() {
        return new WorkSearchFilter();
    }

    /**
     * Sets the title and switches parsing to AND. If a title was set earlier through the OR
     * variant, this call replaces both the title and the operator.
     */
    public WorkSearchFilter byTitleParserAnd(String aTitle) {
        setTitle(aTitle);

        titleParserOperatorOr = false;

        return this;
    }

    /**
     * Same as byTitleParserAnd except that the operator flag becomes true.
     */
    public WorkSearchFilter byTitleParserOr(String aTitle) {
        setTitle(aTitle);

        titleParserOperatorOr = true;

        return this;
    }

    /**
     * Overridden only so a chain started on this class keeps the WorkSearchFilter return type.
     */
    @Override
    public WorkSearchFilter orderByScore() {
        super.orderByScore();
        return this;
    }

    public WorkSearchFilter byPbnIdentifiers(Set<Integer> pbnIdentifiers) {
        setPbnIdentifiers(pbnIdentifiers);

        return this;
    }

    /**
     * Stores the value under the DOI key. A second call replaces the first DOI, so a filter cannot
     * match two DOIs at once.
     */
    public WorkSearchFilter byDoi(String value) {
        addWorkIdentifier(WorkIdentifierType.DOI, value);

        return this;
    }

    public WorkSearchFilter byAffiliationName(String affiliationName) {
        setAffiliationName(affiliationName);
        return this;
    }

    public WorkSearchFilter byArticeJournalTitle(String journalTitle) {
        setArticleJournalTitle(journalTitle);
        return this;
    }

    public WorkSearchFilter byArticeJournalId(String journalId) {
        setArticleJournalId(journalId);
        return this;
    }

    public WorkSearchFilter byChapterBookTitle(String bookTitle) {
        setChapterBookTitle(bookTitle);
        return this;
    }

    public WorkSearchFilter byChapterBookId(String bookId) {
        setChapterBookId(bookId);
        return this;
    }

    public WorkSearchFilter byIsbn(String isbn) {
        setIsbn(isbn);
        return this;
    }

    /**
     * Delegates to the superclass and narrows the return type so chaining can continue.
     */
    @Override
    public WorkSearchFilter byAll(String aAll) {
        super.byAll(aAll);
        return this;
    }

    /**
     * Passes the type to setWorkType, so a null argument throws IllegalArgumentException before
     * the chain continues.
     */
    public WorkSearchFilter byWorkType(Class<? extends Work> workType) {
        setWorkType(workType);
        return this;
    }

    /**
     * Sets only the name and leaves any earlier role in place. byAuthorFullName also fixes the
     * role.
     */
    public WorkSearchFilter byContributorFullName(String fullName)
    {
        setContributorFullName(fullName);
        return this;
    }

    public WorkSearchFilter byContributorPbnId(String pbnId) {
        setContributorPbnId(pbnId);
        return this;
    }

    /**
     * Sets both the name and the AUTHOR role, so after this call isContributorsEmpty is false even
     * if fullName is null.
     */
    public WorkSearchFilter byAuthorFullName(String fullName)
    {
        setContributorFullName(fullName);
        setContributorRole(ContributorRole.AUTHOR);
        return this;
    }

    /**
     * Makes both bounds equal, which selects a single date. For example, a date D gives from = D
     * and to = D.
     */
    public WorkSearchFilter byPublicationDate(SednoDate pubDate) {
        setPublicationDateFrom(pubDate);
        setPublicationDateTo(pubDate);
        return this;
    }

    /**
     * Wraps the two ids in a new Pair. The setter then throws IllegalArgumentException if either
     * id is null.
     */
    public WorkSearchFilter byPersonInstitutionAffiliation(Integer personId, Integer institutionId) {
        setPersonInstitutionAffiliation(new Pair<Integer, Integer>(personId, institutionId));
        return this;
    }

    /**
     * Clears the upper bound as well, so a range from an earlier byPublicationDateBetween call
     * becomes open-ended. For example, after between(A, B) then after(C), the range is from C with
     * no upper limit.
     */
    public WorkSearchFilter byPublicationDateAfter(SednoDate fromDate) {
        setPublicationDateFrom(fromDate);
        setPublicationDateTo(null);
        return this;
    }

    /**
     * Clears the lower bound so that only the upper limit remains.
     */
    public WorkSearchFilter byPublicationDateBefore(SednoDate toDate) {
        setPublicationDateFrom(null);
        setPublicationDateTo(toDate);
        return this;
    }

    public WorkSearchFilter byPublicationDateBetween(SednoDate fromDate, SednoDate toDate) {
        setPublicationDateFrom(fromDate);
        setPublicationDateTo(toDate);
        return this;
    }

    /**
     * Converts the int to its decimal string, for example 42 becomes "42", and stores it as the
     * confirmed contributor PBN id.
     */
    public WorkSearchFilter byConfirmedContribution(int personId) {
        setConfirmedContributorPbnId("" + personId);
        return this;
    }

    /**
     * Same conversion as byConfirmedContribution, but it fills the unconfirmed contributor PBN id.
     */
    public WorkSearchFilter byNonConfirmedContribution(int personId) {
        setUnconfirmedContributorPbnId("" + personId);
        return this;
    }

    /**
     * Converts the institution id to a decimal string for the unconfirmed affiliation PBN id.
     */
    public WorkSearchFilter byNonConfirmedAffiliationPbnId(int institutionId) {
        setUnconfirmedAffiliationPbnId("" + institutionId);
        return this;
    }

    /**
     * Converts the institution id to a decimal string for the confirmed affiliation PBN id.
     */
    public WorkSearchFilter byConfirmedAffiliationPbnId(int institutionId) {
        setConfirmedAffiliationPbnId("" + institutionId);
        return this;
    }

    public WorkSearchFilter byArticleJournalList(JournalScoreListSegment journalList) {
        setArticleJournalList(journalList);
        return this;
    }

    /**
     * Registers the sort key "workPublicationDate" with the chosen direction through the
     * superclass's addOrderBy.
     */
    public WorkSearchFilter orderByPublicationDate(boolean ascending) {
        addOrderBy("workPublicationDate", ascending);
        return this;
    }

    public WorkSearchFilter orderByTitle(boolean ascending) {
        addOrderBy("workTitle", ascending);
        return this;
    }

    /**
     * Same effect as orderByTitle(true); orderDescByTitle matches orderByTitle(false).
     */
    public WorkSearchFilter orderAscByTitle()
    {
        addOrderBy("workTitle", true);
        return this;
    }

    public WorkSearchFilter orderDescByTitle()
    {
        addOrderBy("workTitle", false);
        return this;
    }

    /**
     * True only when the role is null and both the name and the PBN id are null or ""
     * (StringUtils.isEmpty treats both as empty). A whitespace-only name therefore counts as
     * given.
     */
    public boolean isContributorsEmpty()
    {
        return contributorRole == null && StringUtils.isEmpty(contributorFullName) && StringUtils.isEmpty(contributorPbnId);
    }

    /**
     * The contributor criterion (full name, role, PBN id) as a list of contributor filters, as the
     * search query mapping reads it; empty when no contributor is given.
     */
    public List<ContributorFilter> getContributors()
    {
        // A new list is built on each call, so changes to it do not reach the filter. It holds
        // zero or one element.
        List<ContributorFilter> contributors = new ArrayList<ContributorFilter>();
        if (!isContributorsEmpty()) {
            // The role may be null here when only a name or PBN id was given; the PBN id is copied
            // as is, even if it is null.
            ContributorFilter contributor = new ContributorFilter(contributorFullName, contributorRole);
            contributor.setPbnId(contributorPbnId);
            contributors.add(contributor);
        }
        return contributors;
    }

    public String getAffiliationName() {
        return affiliationName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTitleParserOperatorOr() {
        return titleParserOperatorOr;
    }

    public String getArticleIssue() {
        return articleIssue;
    }

    public String getArticleJournalTitle() {
        return articleJournalTitle;
    }

    public String getArticleJournalId() {
        return articleJournalId;
    }

    public String getBookPublisherName() {
        return bookPublisherName;
    }

    public Class<? extends Work> getWorkType() {
        return workType;
    }

    public SednoDate getPublicationDateFrom() {
        return publicationDateFrom;
    }

    public SednoDate getPublicationDateTo() {
        return publicationDateTo;
    }

    /**
     * Returns the live map, so callers that add or remove entries change this filter directly.
     */
    public Map<WorkIdentifierType, String> getWorkIdentifiers() {
        return workIdentifiers;
    }

    public String getOriginalAbstract() {
        return originalAbstract;
    }

    public String getWorkKeywords() {
        return workKeywords;
    }

    public String getAffiliationPbnId() {
        return affiliationPbnId;
    }

    public Set<Integer> getPbnIdentifiers() {
        return pbnIdentifiers;
    }

    public Boolean getCollective() {
        return collective;
    }

    public String getContributorPbnId() {
        return contributorPbnId;
    }

    public ContributorRole getContributorRole() {
        return contributorRole;
    }

    public String getContributorFullName() {
        return contributorFullName;
    }

    public String getChapterBookTitle() {
        return chapterBookTitle;
    }

    public String getChapterBookId() {
        return chapterBookId;
    }

    public String getConfirmedAffiliationPbnId() {
        return confirmedAffiliationPbnId;
    }

    public String getConfirmedAffiliationName() {
        return confirmedAffiliationName;
    }

    public String getUnconfirmedAffiliationName() {
        return unconfirmedAffiliationName;
    }

    public String getUnconfirmedAffiliationPbnId() {
        return unconfirmedAffiliationPbnId;
    }

    public String getConfirmedContributorFullName() {
        return confirmedContributorFullName;
    }

    public String getConfirmedContributorPbnId() {
        return confirmedContributorPbnId;
    }

    public String getUnconfirmedContributorFullName() {
        return unconfirmedContributorFullName;
    }

    public String getUnconfirmedContributorPbnId() {
        return unconfirmedContributorPbnId;
    }

    public ContributorRole getConfirmedContributorRole() {
        return confirmedContributorRole;
    }

    public ContributorRole getUnconfirmedContributorRole() {
        return unconfirmedContributorRole;
    }

    public Pair<Integer, Integer> getPersonInstitutionAffiliation() {
        return personInstitutionAffiliation;
    }

    public JournalScoreListSegment getArticleMinistryList() {
        return articleMinistryList;
    }

    public String getIsbn() {
        return isbn;
    }

    /**
     * Adds or replaces the value for the given type. byDoi uses this for the DOI key.
     */
    public void addWorkIdentifier(WorkIdentifierType type, String value) {
        workIdentifiers.put(type, value);
    }

    public void setContributorFullName(String fullName) {
        contributorFullName = fullName;
    }

    public void setContributorRole(ContributorRole contributorRole) {
        this.contributorRole = contributorRole;
    }

    public void setContributorPbnId(String pbnId) {
        contributorPbnId = pbnId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Rejecting null keeps getReqType and toString from ever seeing a null type.
     */
    public void setWorkType(Class<? extends Work> workType) {
        if (workType == null) {
            throw new IllegalArgumentException("workType == null");
        }
        this.workType = workType;
    }

    public void setPublicationDateFrom(SednoDate publicationDateFrom) {
        this.publicationDateFrom = publicationDateFrom;
    }

    public void setPublicationDateTo(SednoDate publicationDateTo) {
        this.publicationDateTo = publicationDateTo;
    }

    public void setTitleParserOperatorOr(boolean titleParserOperatorOr) {
        this.titleParserOperatorOr = titleParserOperatorOr;
    }

    /**
     * Replaces the whole map, dropping any identifiers added earlier through addWorkIdentifier or
     * byDoi.
     */
    public void setWorkIdentifiers(Map<WorkIdentifierType, String> workIdentifiers) {
        this.workIdentifiers = workIdentifiers;
    }

    public void setOriginalAbstract(String originalAbstract) {
        this.originalAbstract = originalAbstract;
    }

    public void setWorkKeywords(String workKeywords) {
        this.workKeywords = workKeywords;
    }

    public void setAffiliationName(String affiliationName) {
        this.affiliationName = affiliationName;
    }

    public void setBookPublisherName(String bookPublisherName) {
        this.bookPublisherName = bookPublisherName;
    }

    public void setArticleIssue(String articleIssue) {
        this.articleIssue = articleIssue;
    }

    public void setArticleJournalTitle(String articleJournalTitle) {
        this.articleJournalTitle = articleJournalTitle;
    }

    public void setAffiliationPbnId(String affiliationPbnId) {
        this.affiliationPbnId = affiliationPbnId;
    }

    /**
     * Keeps a reference to the caller's set rather than a copy.
     */
    public void setPbnIdentifiers(Set<Integer> pbnIdentifiers) {
        this.pbnIdentifiers = pbnIdentifiers;
    }

    public void setCollective(Boolean collective) {
        this.collective = collective;
    }

    public void setChapterBookTitle(String chapterBookTitle) {
        this.chapterBookTitle = chapterBookTitle;
    }

    public void setChapterBookId(String chapterBookId) {
        this.chapterBookId = chapterBookId;
    }

    public void setArticleJournalId(String articleJournalId) {
        this.articleJournalId = articleJournalId;
    }

    public void setConfirmedAffiliationName(String confirmedAffiliationName) {
        this.confirmedAffiliationName = confirmedAffiliationName;
    }

    public void setConfirmedAffiliationPbnId(String confirmedAffiliationPbnId) {
        this.confirmedAffiliationPbnId = confirmedAffiliationPbnId;
    }

    public void setUnconfirmedAffiliationName(String unconfirmedAffiliationName) {
        this.unconfirmedAffiliationName = unconfirmedAffiliationName;
    }

    public void setUnconfirmedAffiliationPbnId(String unconfirmedAffiliationPbnId) {
        this.unconfirmedAffiliationPbnId = unconfirmedAffiliationPbnId;
    }

    public void setConfirmedContributorFullName(String confirmedContributorFullName) {
        this.confirmedContributorFullName = confirmedContributorFullName;
    }

    public void setConfirmedContributorPbnId(String confirmedContributorPbnId) {
        this.confirmedContributorPbnId = confirmedContributorPbnId;
    }

    public void setUnconfirmedContributorFullName(String unconfirmedContributorFullName) {
        this.unconfirmedContributorFullName = unconfirmedContributorFullName;
    }

    public void setUnconfirmedContributorPbnId(String unconfirmedContributorPbnId) {
        this.unconfirmedContributorPbnId = unconfirmedContributorPbnId;
    }

    public void setUnconfirmedContributorRole(ContributorRole unconfirmedContributorRole) {
        this.unconfirmedContributorRole = unconfirmedContributorRole;
    }

    public void setConfirmedContributorRole(ContributorRole confirmedContributorRole) {
        this.confirmedContributorRole = confirmedContributorRole;
    }

    /**
     * A null pair throws NullPointerException at getFirst(). A pair with a null element fails
     * checkArgument with IllegalArgumentException, and the old value is kept in both cases.
     */
    public void setPersonInstitutionAffiliation(Pair<Integer, Integer> personInstitutionAffiliation) {
        Preconditions.checkArgument(personInstitutionAffiliation.getFirst()!=null && personInstitutionAffiliation.getSecond()!=null);
        this.personInstitutionAffiliation = personInstitutionAffiliation;
    }

    /**
     * Stores into articleMinistryList, the field that getArticleMinistryList returns.
     */
    public void setArticleJournalList(JournalScoreListSegment articleJournalList) {
        this.articleMinistryList = articleJournalList;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

}
