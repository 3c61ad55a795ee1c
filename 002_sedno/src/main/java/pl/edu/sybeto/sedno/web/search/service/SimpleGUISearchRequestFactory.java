package pl.edu.sybeto.sedno.web.search.service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.SearchCategory;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;

/**
 * <p>
 * Factory for {@link GUISearchRequest}s.
 * 
 */
public class SimpleGUISearchRequestFactory {

	/**
	 * <p>
	 * Creates and return instance of GUI search request instanced as per param
	 * {@code searchCategory}.
	 * </p>
	 * 
	 * @param searchCategory category
	 * @return instance of GUI request for filtering
	 */
	public static GUISearchRequest<? extends GUISearchFilter> create(SearchCategory searchCategory) {
		// A null category is rejected before any reflection is attempted.
		if (searchCategory == null) {
			throw new IllegalArgumentException("searchCategory cannot be null");
		}
		Class<? extends GUISearchRequest<? extends GUISearchFilter>> guiSearchRequestClass = searchCategory
				.getGuiSearchRequestClass();

		try {
			// Requires a public no-argument constructor on the concrete request class. Any
			// reflective or constructor failure is wrapped in SednoSystemException.
			GUISearchRequest<? extends GUISearchFilter> guiSearchRequest = guiSearchRequestClass.newInstance();
			return guiSearchRequest;
		} catch (Exception e) {
			throw new SednoSystemException(e);
		}
	}
}
