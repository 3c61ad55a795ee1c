/*
 * Copies an issue search request's class, type, report date range, status and reporter unchanged
 * into an IssueSearchFilter, and adds report-date ordering when requested. Paging and the global
 * term come from the inherited convert.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.IssueSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 *
 * Issue search request converter.
 *
 */
public class IssueSearchRequestConverter extends AbstractSearchRequestConverter<GuiIssueSearchRequest>{

	@Override
	public IssueSearchFilter convertSpecific(GuiIssueSearchRequest guiSearchRequest) {
		IssueSearchFilter searchFilter = new IssueSearchFilter();

		GuiIssueSearchRequest.GuiIssueSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
		searchFilter.setIssueClass(guiSearchFilter.getIssueClass());
		searchFilter.setIssueType(guiSearchFilter.getIssueType());
		searchFilter.setReportDateFrom(guiSearchFilter.getReportDateFrom());
		searchFilter.setReportDateTo(guiSearchFilter.getReportDateTo());
		searchFilter.setStatus(guiSearchFilter.getStatus());
		searchFilter.setReportedBy(guiSearchFilter.getReportedBy());

		// The constant is the receiver, so a request without a sort field simply gets no ordering.
		// The request's ascending flag is passed through.
		if (SortField.ISSUE_REPORT_DATE.equals(guiSearchRequest.getSortField())) {
			searchFilter.addOrderByReportDate(guiSearchRequest.isSortAscending());
		}


		return searchFilter;
	}
}
