/*
 * Registry that hands out the search request converter for a given request class, keyed by the
 * exact class of the request. The constructor registers the converters that need nothing else. The
 * Spring-injected setter adds the two institution report converters once their shared filter base
 * converter is available, so those two lookups succeed only after injection. Callers pass the
 * request's class to get and receive the converter cast to whatever converter type they expect.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import com.google.inject.internal.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportSearchFilterBaseConverter;
import pl.edu.sybeto.sedno.web.institution.report.personWork.GuiInstPersonWorkReportSearchRequest;
import pl.edu.sybeto.sedno.web.institution.report.personWork.InstPersonWorkReportSearchRequestConverter;
import pl.edu.sybeto.sedno.web.institution.report.work.GuiInstWorksReportSearchRequest;
import pl.edu.sybeto.sedno.web.institution.report.work.InstWorksReportSearchRequestConverter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiContributionSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiGlobalSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstitutionSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstQuestWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;

@Service("searchRequestConverterFactory")
public class DefaultSearchRequestConverterFactory implements SearchRequestConverterFactory{

	/**
	 * The map field is declared below, but its initializer runs before this body, so these puts
	 * land in the HashMap created there.
	 */
	public DefaultSearchRequestConverterFactory() {
		requestConverterMap.put(GuiGlobalSearchRequest.class, new GlobalSearchRequestConverter());
		requestConverterMap.put(GuiWorkSearchRequest.class, new WorkSearchRequestConverter());
		requestConverterMap.put(GuiJournalSearchRequest.class, new JournalSearchRequestConverter());
		requestConverterMap.put(GuiInstitutionSearchRequest.class, new InstitutionSearchRequestConverter());
		requestConverterMap.put(GuiPersonSearchRequest.class, new PersonSearchRequestConverter());
		requestConverterMap.put(GuiContributionSearchRequest.class, new ContributionSearchRequestConverter());
		requestConverterMap.put(GuiIssueSearchRequest.class, new IssueSearchRequestConverter());
		requestConverterMap.put(GuiWorkInstQuestSearchRequest.class, new WorkInstQuestSearchRequestConverter());
		requestConverterMap.put(GuiInstQuestWorkSearchRequest.class, new InstQuestWorkSearchRequestConverter());
	}

	/**
	 * The institution report converters need the filter base converter bean.
	 */
	@Autowired
	public void setWorkReportSearchFilterBaseConverter(WorkReportSearchFilterBaseConverter filterBaseConverter) {
		// Each report converter gets the same injected base converter before it is put in the map.
		// A second call of this setter replaces both entries with fresh instances.
		InstWorksReportSearchRequestConverter instWorksConverter = new InstWorksReportSearchRequestConverter();
		instWorksConverter.setSearchFilterBaseConverter(filterBaseConverter);
		requestConverterMap.put(GuiInstWorksReportSearchRequest.class, instWorksConverter);
		InstPersonWorkReportSearchRequestConverter instPersonWorkConverter = new InstPersonWorkReportSearchRequestConverter();
		instPersonWorkConverter.setSearchFilterBaseConverter(filterBaseConverter);
		requestConverterMap.put(GuiInstPersonWorkReportSearchRequest.class, instPersonWorkConverter);
	}

	private static Logger log = LoggerFactory.getLogger(DefaultSearchRequestConverterFactory.class);

	/**
	 * Public and mutable. Entries from the constructor and the setter accumulate here, and for a
	 * duplicate class key only the converter put last is kept.
	 */
	public Map<Class<? extends GuiSearchRequest>, SearchRequestConverter<? extends GuiSearchRequest>> requestConverterMap = Maps.newHashMap();


	@Override
	public <T extends SearchRequestConverter<? extends GuiSearchRequest>> T get(Class<? extends GuiSearchRequest> guiSearchRequestClass) {

		// The cast is unchecked, so a caller expecting the wrong converter type gets a
		// ClassCastException at its own assignment, not here. Lookup uses Class equality, so a
		// subclass of a registered request class finds nothing.
		T converter = (T) requestConverterMap.get(guiSearchRequestClass);
		if (converter == null) {
			// Logs the whole map's contents to show which classes are registered, then throws
			// instead of returning null.
			log.error("No search request converter for " + guiSearchRequestClass.getName()+ " in map: " + requestConverterMap);
			throw new SednoSystemException("Cannot find a search request converter for " + guiSearchRequestClass.getName());
		}

		return converter;
	}


	/**
	 * Swaps in the given map wholesale, dropping every converter registered so far. Later calls to
	 * the report setter write into the new map.
	 */
	public void setRequestConverterMap(Map<Class<? extends GuiSearchRequest>, SearchRequestConverter<? extends GuiSearchRequest>> requestConverterMap) {
		this.requestConverterMap = requestConverterMap;
	}
}
