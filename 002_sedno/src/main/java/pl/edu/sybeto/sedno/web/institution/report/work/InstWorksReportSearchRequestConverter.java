/*
 * Maps the GUI request for the institution works report onto the search filter used by the search
 * layer, copying the filter fields, the count and initialization flags and an optional score
 * ordering.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportSearchFilter;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportSearchFilterBaseConverter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.request.service.convert.AbstractSearchRequestConverter;

public class InstWorksReportSearchRequestConverter extends AbstractSearchRequestConverter<GuiInstWorksReportSearchRequest>{

    /**
     * Injected through the setter below and used to convert the shared base part of the filter, so
     * it must be set before convertSpecific runs.
     */
    private WorkReportSearchFilterBaseConverter searchFilterBaseConverter;
    
    @Override
    public InstWorksReportSearchFilter convertSpecific(GuiInstWorksReportSearchRequest guiSearchRequest) {
        InstWorksReportSearchFilter searchFilter = new InstWorksReportSearchFilter();
        GuiInstWorksReportSearchRequest.GuiInstWorksReportSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
        
        searchFilter.setBase(searchFilterBaseConverter.convert(guiSearchFilter.getBase()));
        searchFilter.setInstitutionId(guiSearchFilter.getInstitutionId());
        searchFilter.setInstitutionBestWorksLimit(guiSearchFilter.getInstitutionBestWorksLimit());
        // The GUI level object is reduced to its numeric value, and the CSV exporter in this
        // package rejects records whose level is not 1.
        searchFilter.setInstLevel(guiSearchFilter.getInstLevel().getLevelValue());
        searchFilter.setCountEnabled(guiSearchRequest.isCountEnabled());
        searchFilter.setFullInitialization(guiSearchRequest.isFullInitialization());
        
        // Only sorting by SCORE adds an order clause, in the requested direction; any other sort
        // field adds no explicit ordering here.
        if(guiSearchRequest.getSortField().equals(SortField.SCORE)) {
            searchFilter.addOrderBy("score", guiSearchRequest.isSortAscending());
        }
        
        return searchFilter;
    }

    @Autowired
    public void setSearchFilterBaseConverter(
            WorkReportSearchFilterBaseConverter searchFilterBaseConverter) {
        this.searchFilterBaseConverter = searchFilterBaseConverter;
    }
    

}
