/*
 * Holds the institution works report search request: a filter plus flags for whether to count
 * results and whether to fully initialize them. A new request starts with counting on, full
 * initialization off and sorting by SCORE, which is the only sort field it offers, and it always
 * searches the database engine. clearSearchFilter swaps in a fresh filter, which also resets the
 * base criteria, institution id, level and best-works limit.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.web.common.report.GuiWorkReportSearchFilterBase;
import pl.edu.sybeto.sedno.web.search.SearchEngine;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 * 
 * Gui search request - institution works report
 * 
 */
public class GuiInstWorksReportSearchRequest extends GuiSearchRequest {
	private static final long serialVersionUID = 1L;

	private GuiInstWorksReportSearchFilter filter;
	
	/**
	 * Defaults to true; the controller's CSV export turns it off.
	 */
	private boolean countEnabled = true; 
	
	/**
	 * Defaults to false; the controller's search, print and CSV handlers set it to true before
	 * searching.
	 */
	private boolean fullInitialization = false; 
	
	public GuiInstWorksReportSearchRequest() {
		this.filter = new GuiInstWorksReportSearchFilter();
		setSortField(SortField.SCORE);
	}

	@Override
	public GuiInstWorksReportSearchFilter getFilter() {
		return filter;
	}

	@Override
	public SearchEngine getSearchIn() {
		return SearchEngine.DB;
	}

	@Override
	public List<SortField> getAvailableSortFields() {
		return Lists.newArrayList(SortField.SCORE);
	}
	
	@Override
	public void clearSearchFilter() {
		filter = new GuiInstWorksReportSearchFilter();
	}

	public boolean isCountEnabled() {
		return countEnabled;
	}

	public boolean isFullInitialization() {
		return fullInitialization;
	}

	public void setCountEnabled(boolean countEnabled) {
		this.countEnabled = countEnabled;
	}

	public void setFullInitialization(boolean fullInitialization) {
		this.fullInitialization = fullInitialization;
	}

	/**
	 *
	 * Gui search filter - institution works report
	 * 
	 */
	public static class GuiInstWorksReportSearchFilter extends GuiSearchFilter {
		private static final long serialVersionUID = 1L;

		/**
		 * This is a primitive int, so an unset id reads as 0; the controller overwrites it from
		 * the URL path.
		 */
		private int institutionId;
		
		/**
		 * Null until set; the CSV export forces level ONE.
		 */
		private InstLevel instLevel;
		
		/**
		 * Nullable, unlike institutionId.
		 */
		private Integer institutionBestWorksLimit;

		/**
		 * Created eagerly so getBase() is non-null for a new filter and the controller can set
		 * defaults on it.
		 */
		private GuiWorkReportSearchFilterBase base = new GuiWorkReportSearchFilterBase();

		public int getInstitutionId() {
			return institutionId;
		}

		public InstLevel getInstLevel() {
			return instLevel;
		}

		public Integer getInstitutionBestWorksLimit() {
			return institutionBestWorksLimit;
		}

		public GuiWorkReportSearchFilterBase getBase() {
			return base;
		}

		public void setInstitutionId(int institutionId) {
			this.institutionId = institutionId;
		}

		public void setInstLevel(InstLevel instLevel) {
			this.instLevel = instLevel;
		}

		public void setInstitutionBestWorksLimit(Integer institutionBestWorksLimit) {
			this.institutionBestWorksLimit = institutionBestWorksLimit;
		}

		public void setBase(GuiWorkReportSearchFilterBase base) {
			this.base = base;
		}
	}


}
