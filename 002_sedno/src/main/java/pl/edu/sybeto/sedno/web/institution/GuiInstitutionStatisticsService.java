package pl.edu.sybeto.sedno.web.institution;

import com.google.common.collect.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * Service implementing statistics for single institution
 */
@Service("guiInstitutionStatisticsService")
public class GuiInstitutionStatisticsService {

    private static Logger log = LoggerFactory.getLogger(GuiInstitutionStatisticsService.class);


    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private SearchService searchService;

    
    /**
     * Each statistic is a separate search. The year range limits only the per-year map and the
     * journal list counts. The total, per-type and non-confirmed counts cover all years.
     */
    public InstitutionStatistics getAll(int institutionId, int fromYear, int toYear) {
        InstitutionStatistics institutionStatistics = new InstitutionStatistics();
        institutionStatistics.setInstitutionId(institutionId);
        institutionStatistics.setFromYear(fromYear);
        institutionStatistics.setToYear(toYear);
        institutionStatistics.setNumberOfConfirmedWorks(getNumberOfConfirmedWorks(institutionId));
        institutionStatistics.setNumberOfConfirmedArticles(getNumberOfConfirmedWorks(institutionId, WorkType.ARTICLE));
        institutionStatistics.setNumberOfConfirmedBooks(getNumberOfConfirmedWorks(institutionId, WorkType.BOOK));
        institutionStatistics.setNumberOfConfirmedChapters(getNumberOfConfirmedWorks(institutionId, WorkType.CHAPTER));
        
        institutionStatistics.setNumberOfConfirmedWorksInYears(getNumberOfConfirmedWorksInLastYears(institutionId, fromYear, toYear));

        institutionStatistics.setNumberOfNonConfirmedWorks(getNumberOfNonConfirmedWorks(institutionId));
        
        // articles lists
        institutionStatistics.setNumberOfConfirmedArticlesListA(getNumberOfConfirmedArticles(institutionId, JournalScoreListSegment.A, fromYear, toYear));
        institutionStatistics.setNumberOfConfirmedArticlesListB(getNumberOfConfirmedArticles(institutionId, JournalScoreListSegment.B, fromYear, toYear));
        institutionStatistics.setNumberOfConfirmedArticlesListC(getNumberOfConfirmedArticles(institutionId, JournalScoreListSegment.C, fromYear, toYear));
        
        return institutionStatistics;
    }
    
    /**
     * Returns total number of non confirmed works
     * 
     * @param institutionId institution Id
     * @return total number of works with non confirmed affiliations
     */
    public int getNumberOfNonConfirmedWorks(int institutionId) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byNonConfirmedAffiliationPbnId(institutionId);
        // Only the total from getCount() is read, so the limit keeps the fetched page to a single
        // record.
        workSearchFilter.setLimit(1);
        return searchService.searchForWorks(workSearchFilter).getCount();
    }
    
    /**
     * Returns total number of confirmed works
     * 
     * @param institutionId institution Id
     * @return total number of works with confirmed affiliations
     */
    public int getNumberOfConfirmedWorks(int institutionId) {
        // A null work type adds no type filter, so all confirmed works are counted.
        return getNumberOfConfirmedWorks(institutionId, null);
    }
    
    /**
     * Returns total number of confirmed works of given type
     * 
     * @param institutionId institution Id
     * @param workType work's type
     * @return total number of works with confirmed affiliations
     */
    public int getNumberOfConfirmedWorks(int institutionId, WorkType  workType) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byConfirmedAffiliationPbnId(institutionId);
        workSearchFilter.setLimit(1);
        if (workType != null) {
            workSearchFilter.setWorkType(workType.getWorkClass());
        }
        return searchService.searchForWorks(workSearchFilter).getCount();
    }

    /**
     * Returns total number of confirmed works published in given year
     * 
     * @param institutionId institution Id
     * @param year number of year 
     * @return total number of works with confirmed affiliations
     */
    public int getNumberOfConfirmedWorks(int institutionId, int year) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byConfirmedAffiliationPbnId(institutionId);
        workSearchFilter.setLimit(1);
        // The range covers the whole calendar year, from the year alone (a work dated by year only) to 31 December.
        workSearchFilter.setPublicationDateFrom(new SednoDate(year));
        workSearchFilter.setPublicationDateTo(new SednoDate(year, 12, 31));
        return searchService.searchForWorks(workSearchFilter).getCount();
    }
    
    /**
     * Runs one search per year. The LinkedHashMap keeps the years in ascending order. For example,
     * 2010 to 2012 gives the keys 2010, 2011 and 2012 after three searches. If fromYear is greater
     * than toYear, the map is empty.
     */
    public Map<Integer,Integer>getNumberOfConfirmedWorksInLastYears(int institutionId, int fromYear, int toYear) {
        Map<Integer, Integer> numberOfConfirmedWorksInYears = Maps.newLinkedHashMap();
        
        int i = fromYear;
        while (i<=toYear) {
            numberOfConfirmedWorksInYears.put(i, getNumberOfConfirmedWorks(institutionId, i));
            i++;
        }
        return numberOfConfirmedWorksInYears;
    }   
    
    /**
     * The range runs from fromYear (the year alone) to 31 December of toYear. For example, 2010 to
     * 2012 covers three full years in one search.
     */
    public int getNumberOfConfirmedArticles(int institutionId, JournalScoreListSegment journalList, int fromYear, int toYear) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byConfirmedAffiliationPbnId(institutionId);
        workSearchFilter.setLimit(1);
        workSearchFilter.setPublicationDateFrom(new SednoDate(fromYear));
        workSearchFilter.setPublicationDateTo(new SednoDate(toYear, 12, 31));
        workSearchFilter.setArticleJournalList(journalList);
        return searchService.searchForWorks(workSearchFilter).getCount();
    }
}
