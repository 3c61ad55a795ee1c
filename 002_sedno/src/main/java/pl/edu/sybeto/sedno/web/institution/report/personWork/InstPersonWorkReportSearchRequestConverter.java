/*
 * Builds the backend InstPersonWorkReportSearchFilter from the GUI person-work report request. It
 * copies the institution, best-works limit, person ids and the count and initialization flags, and
 * converts the shared base criteria through the injected base converter. The converter must be set
 * through setSearchFilterBaseConverter before convertSpecific is called.
 */
package pl.edu.sybeto.sedno.web.institution.report.personWork;

import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportSearchFilter;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportSearchFilterBaseConverter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.request.service.convert.AbstractSearchRequestConverter;

public class InstPersonWorkReportSearchRequestConverter
		extends AbstractSearchRequestConverter<GuiInstPersonWorkReportSearchRequest> {

	private WorkReportSearchFilterBaseConverter searchFilterBaseConverter;

	@Override
	public InstPersonWorkReportSearchFilter convertSpecific(GuiInstPersonWorkReportSearchRequest guiSearchRequest) {
		InstPersonWorkReportSearchFilter searchFilter = new InstPersonWorkReportSearchFilter();
		GuiInstPersonWorkReportSearchRequest.GuiInstPersonWorkReportSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
		
		searchFilter.setBase(searchFilterBaseConverter.convert(guiSearchFilter.getBase()));
		searchFilter.setInstitutionId(guiSearchFilter.getInstitutionId());
		searchFilter.setPersonBestWorksLimit(guiSearchFilter.getPersonBestWorksLimit());
		// Person ids are copied into a new HashSet only when present, so duplicate ids collapse
		// and a missing list leaves the filter's set untouched.
		if(guiSearchFilter.getPersonIds() != null)
			searchFilter.setPersonIds(new HashSet<>(guiSearchFilter.getPersonIds()));
		searchFilter.setCountEnabled(guiSearchRequest.isCountEnabled());
		searchFilter.setFullInitialization(guiSearchRequest.isFullInitialization());
		
		// Only SCORE_SUM and FULL_NAME add an ordering, on scoreSum or fullName respectively; any
		// other sort field adds none.
		if(guiSearchRequest.getSortField().equals(SortField.SCORE_SUM)) {
			searchFilter.addOrderBy("scoreSum", guiSearchRequest.isSortAscending());
		} 
		if(guiSearchRequest.getSortField().equals(SortField.FULL_NAME)) {
			searchFilter.addOrderBy("fullName", guiSearchRequest.isSortAscending());
	    }
		
		
		return searchFilter;
	}

	@Autowired
	public void setSearchFilterBaseConverter(WorkReportSearchFilterBaseConverter searchFilterBaseConverter) {
		this.searchFilterBaseConverter = searchFilterBaseConverter;
	}
	

}
