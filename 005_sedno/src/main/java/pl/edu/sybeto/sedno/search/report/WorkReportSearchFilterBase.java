/*
 * Holds the publication criteria shared by both institution work report filters: an optional
 * publication year range, plus sets of work types, journal list segments, and languages to include
 * or exclude. Each of those filters creates one of these by default and exposes it through getBase
 * and setBase. The getters return the stored sets themselves, so a caller that adds to a returned
 * set changes this filter, just as addWorkType and addJournalList do.
 */
package pl.edu.sybeto.sedno.search.report;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

/**
 * Bazowa zawartosc filtrow dla raportow na publikacjach.
 * Trzymamy to w osobnym obiekcie ze wzgledu na wykorzystywanie jej w filtrach o nieco innych charakterach.
 * 
 */
public class WorkReportSearchFilterBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both year bounds are Integer so that null can mean the bound is not set; nothing here checks
     * that the start year is not after the end year.
     */
    private Integer publicationYearFrom;
    private Integer publicationYearTo;
    /**
     * All four sets start empty rather than null, so the add methods and getters work without
     * setup; being HashSets, they keep an element equal to one already present only once.
     */
    private Set<WorkType> workTypes = Sets.newHashSet();
    private Set<JournalScoreListSegment> journalLists = Sets.newHashSet();
    private Set<Language> includeLanguages = Sets.newHashSet();
    private Set<Language> excludeLanguages = Sets.newHashSet();


    public Integer getPublicationYearFrom() {
        return publicationYearFrom;
    }

    public Integer getPublicationYearTo() {
        return publicationYearTo;
    }

    public Set<WorkType> getWorkTypes() {
        return workTypes;
    }

    public Set<JournalScoreListSegment> getJournalLists() {
        return journalLists;
    }

    public Set<Language> getIncludeLanguages() {
        return includeLanguages;
    }

    public Set<Language> getExcludeLanguages() {
        return excludeLanguages;
    }


    /**
     * Adds to whatever set is held now; if setWorkTypes stored null, this call throws
     * NullPointerException.
     */
    public void addWorkType(WorkType workType) {
        workTypes.add(workType);
    }

    public void addJournalList(JournalScoreListSegment journalList) {
        journalLists.add(journalList);
    }


    public void setPublicationYearFrom(Integer publicationYearFrom) {
        this.publicationYearFrom = publicationYearFrom;
    }


    public void setPublicationYearTo(Integer publicationYearTo) {
        this.publicationYearTo = publicationYearTo;
    }


    /**
     * Replaces the whole set instead of copying it, so later changes the caller makes to the
     * passed set also change this filter.
     */
    public void setWorkTypes(Set<WorkType> workTypes) {
        this.workTypes = workTypes;
    }


    public void setJournalLists(Set<JournalScoreListSegment> journalLists) {
        this.journalLists = journalLists;
    }


    public void setIncludeLanguages(Set<Language> includeLanguages) {
        this.includeLanguages = includeLanguages;
    }


    public void setExcludeLanguages(Set<Language> excludeLanguages) {
        this.excludeLanguages = excludeLanguages;
    }


    

}
