/*
 * Holds the criteria and sort settings for a general work search answered from SearchEngine.SOLR.
 * The request owns one filter and a per-instance list of sort choices, RELEVANCE, TITLE and
 * PUBLICATION_DATE, which excludeSortField can shrink. clearSearchFilter replaces the filter but
 * leaves that list as it is. The nested filter is a plain set of nullable criteria, where null
 * means unset, plus public key constants. Only some criteria count towards isEmpty, and toString
 * appends a fixed summary to the superclass text.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.search.SearchEngine;

/**
 * Work GUI search request
 */
public class GuiWorkSearchRequest extends GuiSearchRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Starts non-null; setFilter stores whatever it gets, including null.
     */
    private GUIWorkSearchFilter filter = new GUIWorkSearchFilter();

    /**
     * Built per instance and mutable, so exclusions on one request never affect another request.
     */
    private List<SortField> availableSortFields = Lists.newArrayList(SortField.RELEVANCE, SortField.TITLE, SortField.PUBLICATION_DATE);

    @Override
    public List<SortField> getAvailableSortFields() {
        // Returns the live list, not a copy: edits by the caller change what this request offers,
        // the same way excludeSortField does.
        return availableSortFields;
    }

    public void excludeSortField(SortField sortField){
        // Removes the first match; a field not in the list, or already removed, leaves it
        // unchanged. Nothing restores removed fields, so after excludeSortField(RELEVANCE) the
        // list stays [TITLE, PUBLICATION_DATE] for the life of this request.
        availableSortFields.remove(sortField);
    }

    @Override
    public void clearSearchFilter() {
        // Only the filter is reset; sort fields removed by excludeSortField stay removed.
        setFilter(new GUIWorkSearchFilter());
    }

    @Override
    public GUIWorkSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }

    public void setFilter(GUIWorkSearchFilter filter) {
        this.filter = filter;
    }

    public static class GUIWorkSearchFilter extends GuiSearchFilter {
        private static final long serialVersionUID = 1L;

        /**
         * String keys sharing the EXTRA_FIELD. prefix, exposed as public constants.
         */
        public static final String EXTRA_FIELD_KEY_IDENTIFIER_DOI = "EXTRA_FIELD.IDENTIFIER_DOI";
        public static final String  EXTRA_FIELD_KEY_ISBN = "EXTRA_FIELD.ISBN";
        public static final String EXTRA_FIELD_KEY_ORIGINAL_ABSTRACT = "EXTRA_FIELD.ORIGINAL_ABSTRACT";
        public static final String EXTRA_FIELD_KEY_WORK_KEYWORDS = "EXTRA_FIELD.WORK_KEYWORDS";

        private String title;
        private String inJournal;
        private String inBook;
        private String contributor;
        private ContributorRole contributorRole;
        /**
         * The year bounds are stored independently; nothing here checks that From is at most To or
         * that both are set.
         */
        private Integer publicationYearFrom;
        private Integer publicationYearTo;
        private WorkType workType;
        private String affInstitution;
        private Boolean collective;
        /**
         * Each confirmed or unconfirmed flag is a separate nullable Boolean, with null meaning
         * unset. The class does not check a pair against each other, so both may be true.
         */
        private Boolean confirmedAffInstitution;
        private Boolean unconfirmedAffInstitution;
        private Boolean confirmedContributor;
        private Boolean unconfirmedContributor;
        private Integer affiliationPersonId;
        private Integer affiliationInstitutionId;

        @Override
        public boolean isEmpty() {
            // Beyond the superclass, only title, contributor, the two year bounds and workType are
            // checked. So a filter with just affiliationPersonId 5, or just inJournal set, still
            // reports empty. The commons-lang isEmpty treats null and "" as empty but not "  ".
            return super.isEmpty()
                    && StringUtils.isEmpty(title)
                    && StringUtils.isEmpty(contributor)
                    && publicationYearFrom == null && publicationYearTo == null
                    && workType == null;
        }

        @Override
        public String toString() {
            // Adds the same five criteria that isEmpty checks, with nulls printed as null. For
            // example, title "X" alone gives
            // {title=X,contributor=null,type=null,publicationDateFrom=null,publicationDateTo=null}.
            // The date labels show the year fields.
            return super.toString()
                    + String.format("{title=%s,contributor=%s,type=%s,publicationDateFrom=%s,publicationDateTo=%s}", this.title, this.contributor, this.workType, this.publicationYearFrom, this.publicationYearTo);
        }

        public String getTitle() {
            return title;
        }

        public String getInJournal() {
            return inJournal;
        }

        public String getInBook() {
            return inBook;
        }

        public String getContributor() {
            return contributor;
        }

        public WorkType getWorkType() {
            return workType;
        }

        public Integer getPublicationYearFrom() {
            return publicationYearFrom;
        }

        public Integer getPublicationYearTo() {
            return publicationYearTo;
        }

        public ContributorRole getContributorRole() {
            return contributorRole;
        }

        public String getAffInstitution() {
            return affInstitution;
        }

        public Boolean getCollective() {
            return collective;
        }

        public Boolean getConfirmedAffInstitution() {
            return confirmedAffInstitution;
        }

        public Boolean getUnconfirmedAffInstitution() {
            return unconfirmedAffInstitution;
        }

        public Boolean getConfirmedContributor() {
            return confirmedContributor;
        }

        public Boolean getUnconfirmedContributor() {
            return unconfirmedContributor;
        }

        public Integer getAffiliationPersonId() {
            return affiliationPersonId;
        }

        public Integer getAffiliationInstitutionId() {
            return affiliationInstitutionId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContributor(String contributor) {
            this.contributor = contributor;
        }

        public void setWorkType(WorkType workType) {
            this.workType = workType;
        }

        public void setPublicationYearFrom(Integer publicationYearFrom) {
            this.publicationYearFrom = publicationYearFrom;
        }

        public void setPublicationYearTo(Integer publicationYearTo) {
            this.publicationYearTo = publicationYearTo;
        }

        public void setContributorRole(ContributorRole contributorRole) {
            this.contributorRole = contributorRole;
        }

        public void setAffInstitution(String affInstitution) {
            this.affInstitution = affInstitution;
        }

        public void setCollective(Boolean collective) {
            this.collective = collective;
        }

        public void setInJournal(String inJournal) {
            this.inJournal = inJournal;
        }

        public void setInBook(String inBook) {
            this.inBook = inBook;
        }

        public void setConfirmedAffInstitution(Boolean confirmedAffInstitution) {
            this.confirmedAffInstitution = confirmedAffInstitution;
        }

        public void setUnconfirmedAffInstitution(Boolean unconfirmedAffInstitution) {
            this.unconfirmedAffInstitution = unconfirmedAffInstitution;
        }

        public void setConfirmedContributor(Boolean confirmedContributor) {
            this.confirmedContributor = confirmedContributor;
        }

        public void setUnconfirmedContributor(Boolean unconfirmedContributor) {
            this.unconfirmedContributor = unconfirmedContributor;
        }

        public void setAffiliationPersonId(Integer affiliationPersonId) {
            this.affiliationPersonId = affiliationPersonId;
        }

        public void setAffiliationInstitutionId(Integer affiliationInstitutionId) {
            this.affiliationInstitutionId = affiliationInstitutionId;
        }

    }

}
