/*
 * Maps the GUI institution works report request to an InstWorksReportSearchFilter for the search
 * layer. Institution, year range, best-works limit, institution level and the count and
 * initialization flags are copied directly. Language lists are copied into new sets only when
 * present. Each selected fine work type becomes a work type and, for articles, a ministry list. An
 * ordering is added only when sorting by score.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import java.util.HashSet;

import pl.edu.sybeto.sedno.model.JournalMinistryScore;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.search.report.InstWorksReportSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.request.service.convert.AbstractSearchRequestConverter;

public class InstWorksReportSearchRequestConverter extends AbstractSearchRequestConverter<GuiInstWorksReportSearchRequest> {
    
    @Override
    public InstWorksReportSearchFilter convertSpecific(GuiInstWorksReportSearchRequest guiSearchRequest) {
        InstWorksReportSearchFilter searchFilter = new InstWorksReportSearchFilter();
        GuiInstWorksReportSearchRequest.GuiWorkInstQuestSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
        
        searchFilter.setInstitutionId(guiSearchFilter.getInstitutionId());
        
        searchFilter.setPublicationYearFrom(guiSearchFilter.getPublicationYearFrom());
        searchFilter.setPublicationYearTo(guiSearchFilter.getPublicationYearTo());
        
        if (guiSearchFilter.getIncludeLanguages() != null) {
            searchFilter.setIncludeLanguages(new HashSet<>(guiSearchFilter.getIncludeLanguages()));
        }
        if (guiSearchFilter.getExcludeLanguages() != null) {
            searchFilter.setExcludeLanguages(new HashSet<>(guiSearchFilter.getExcludeLanguages()));
        }

        // Selections accumulate. For example, ARTICLE_LIST_A together with ARTICLE_LIST_C adds
        // ARTICLE for each and ministry lists A and C. ARTICLE_OTHER maps to list Z. A book or
        // chapter adds no ministry list, and a constant without a case adds nothing.
        for (FineWorkType fineWorkType : guiSearchFilter.getFineWorkTypes()) {
            switch (fineWorkType) {
                case ARTICLE_LIST_A:
                    searchFilter.addWorkType(WorkType.ARTICLE);
                    searchFilter.addMinistryList(JournalMinistryScore.MinistryList.A);
                break;
                    
                case ARTICLE_LIST_B:
                    searchFilter.addWorkType(WorkType.ARTICLE);
                    searchFilter.addMinistryList(JournalMinistryScore.MinistryList.B);
                break;
                    
                case ARTICLE_LIST_C:
                    searchFilter.addWorkType(WorkType.ARTICLE);
                    searchFilter.addMinistryList(JournalMinistryScore.MinistryList.C);
                break;

                case ARTICLE_OTHER:
                    searchFilter.addWorkType(WorkType.ARTICLE);
                    searchFilter.addMinistryList(JournalMinistryScore.MinistryList.Z);
                break;
                    
                case BOOK:
                    searchFilter.addWorkType(WorkType.BOOK);
                break;

                case CHAPTER:
                    searchFilter.addWorkType(WorkType.CHAPTER);
                break;
            }
        }
        
        searchFilter.setInstitutionBestWorksLimit(guiSearchFilter.getInstitutionBestWorksLimit());
        // getInstLevel must be non-null here. The CSV exporter accepts only level value 1.
        searchFilter.setInstLevel(guiSearchFilter.getInstLevel().getLevelValue());
        
        searchFilter.setCountEnabled(guiSearchRequest.isCountEnabled());
        searchFilter.setFullInitialization(guiSearchRequest.isFullInitialization());
        // getSortField must be non-null, since equals is called on it. Any sort field other than
        // SCORE adds no ordering to the filter.
        if (guiSearchRequest.getSortField().equals(SortField.SCORE)) {
            searchFilter.addOrderBy("score", guiSearchRequest.isSortAscending());
        }
        
        return searchFilter;
    }
}
