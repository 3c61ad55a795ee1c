/*
 * Serves the CQL search API under "search". Each request runs the query through the shared search
 * service for one page of works. It returns the matches in one of four shapes, picked by the
 * expanded parameter. The opi and full variants load each hit from the work repository by its
 * workPbnId, none returns only those ids, and simple passes the raw search results on. Every
 * handler first normalizes the page size and then calls prepareSearch, so all four share the same
 * paging rules. Argument failures surface as IllegalArgumentException, which the local handler
 * turns into a 400 response carrying an ErrorResponse.
 */
package pl.edu.sybeto.sedno.pubdata.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.pubdata.error.ErrorResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.MinimalSearchResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.SearchResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.SearchResponseWithPoints;
import pl.edu.sybeto.sedno.pubdata.model_opi.WorkSearchSimpleResponse;
import pl.edu.sybeto.sedno.search.dto.filter.QueryLanguage;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.SearchResultConverterHelper;

/**
 * Global (cql based) search API controller. Returns work ids matching given
 * cql query.
 * 
 * 
 */
@Controller
@RequestMapping("search")
public class SearchController {
    /**
     * Page size used whenever the requested one is out of range; handlers report the normalized
     * size back, not the requested one.
     */
    public static final int DEFAULT_SEARCH_API_PAGE_SIZE = 10;
    /**
     * Largest page size accepted; anything above it falls back to the default rather than being
     * capped at this value.
     */
    public static final int MAX_SEARCH_API_PAGE_SIZE = 100;
    /**
     * Values of the expanded parameter; only simple is checked in code, while opi, none and full
     * are matched by the params conditions of the request mappings.
     */
    public static final String EXPAND_OPI    = "opi";
    public static final String EXPAND_SIMPLE = "simple";
    public static final String EXPAND_NONE   = "none";
    public static final String EXPAND_FULL   = "full";

    @Autowired
    private SearchService index;

    @Autowired
    private WorkRepository works;

    /**
     * Chosen only when expanded=opi. Each hit's workPbnId is parsed as an int and the work is
     * loaded with OPI fields initialized, keeping search order. A non-numeric id makes parseInt
     * throw NumberFormatException, which is an IllegalArgumentException and so ends in a 400.
     */
    @RequestMapping(params = "expanded=opi")
    @ResponseBody
    public SearchResponse search(@RequestParam String q,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int pageSize) {

        pageSize = normalizePageSize(pageSize);

        SearchResults srs = prepareSearch(page, pageSize, q);
        List<SearchResult> rs = srs.getResults();

        List<Work> list = Lists.newArrayListWithCapacity(rs.size());

        for (SearchResult r : rs) {
            Map<String, ResultField> m = SearchResultConverterHelper.createSearchResultFieldsMap(r);
            list.add(works.getOPISearchInitializedWork(Integer.parseInt(firstValue(m, "workPbnId"))));
        }

        // Count is the total number of matches, first is the offset the search service reports,
        // and pageSize is the normalized size.
        return new SearchResponse(srs.getCount(), srs.getFirst(), pageSize, list);
    }

    /**
     * Same steps as the opi handler, but it loads fully expanded works and wraps them in
     * SearchResponseWithPoints.
     */
    @RequestMapping(params = "expanded=full")
    @ResponseBody
    public SearchResponse searchWithPoints(@RequestParam String q,
        @RequestParam(defaultValue = "0") int page,
        @RequestParam(defaultValue = "10") int pageSize) {

        pageSize = normalizePageSize(pageSize);

        SearchResults srs = prepareSearch(page, pageSize, q);
        List<SearchResult> rs = srs.getResults();

        List<Work> list = Lists.newArrayListWithCapacity(rs.size());

        for (SearchResult r : rs) {
            Map<String, ResultField> m = SearchResultConverterHelper.createSearchResultFieldsMap(r);
            list.add(works.getFullExpandSearchInitializedWork(Integer.parseInt(firstValue(m, "workPbnId"))));
        }

        return new SearchResponseWithPoints(srs.getCount(), srs.getFirst(), pageSize, list);
    }

    /**
     * Returns only the workPbnId strings and makes no repository lookups.
     */
    @RequestMapping(params = "expanded=none")
    @ResponseBody
    public MinimalSearchResponse searchNoExpand(@RequestParam String q,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int pageSize) {

        pageSize = normalizePageSize(pageSize);

        SearchResults srs = prepareSearch(page, pageSize, q);
        List<SearchResult> rs = srs.getResults();

        List<String> list = new ArrayList<>();

        for (SearchResult r : rs) {
            Map<String, ResultField> m = SearchResultConverterHelper.createSearchResultFieldsMap(r);
            list.add(firstValue(m, "workPbnId"));
        }

        return new MinimalSearchResponse(srs.getCount(), srs.getFirst(), pageSize, list);
    }

    /**
     * Fallback for requests whose expanded value matches none of the params conditions above,
     * including a missing value, which defaults to simple. Any value other than simple fails the
     * check and is answered with 400 by handleException.
     */
    @ResponseBody
    @RequestMapping
    public WorkSearchSimpleResponse searchNoExpand(@RequestParam String q,
        @RequestParam(defaultValue = "0") int page,
        @RequestParam(defaultValue = "10") int pageSize,
        @RequestParam(defaultValue = "simple") String expanded) {

        Preconditions.checkArgument(EXPAND_SIMPLE.equals(expanded), "Invalid expanded option, valid options are: (" + EXPAND_SIMPLE + ", " + EXPAND_OPI + ", " + EXPAND_NONE + ", " + EXPAND_FULL + ")");

        pageSize = normalizePageSize(pageSize);

        SearchResults srs = prepareSearch(page, pageSize, q);
        List<SearchResult> rs = srs.getResults();

        // Raw search results are passed on without conversion.
        return new WorkSearchSimpleResponse(srs.getCount(), srs.getFirst(), pageSize, rs);
    }

    /**
     * Out-of-range sizes fall back to the default instead of being clamped: 0 or -5 gives 10, 150
     * gives 10, and 100 stays 100.
     */
    protected int normalizePageSize(int pageSize) {
        return pageSize > 0 && pageSize <= MAX_SEARCH_API_PAGE_SIZE ? pageSize : DEFAULT_SEARCH_API_PAGE_SIZE;
    }

    protected SearchResults prepareSearch(int page, int pageSize, String q)
            throws SednoSystemException {

        // A negative page is rejected with IllegalArgumentException, which becomes a 400 response.
        Preconditions.checkArgument(page >= 0, "negative page number");

        SearchFilter f = new WorkSearchFilter();
        // Page numbers are zero-based: page 2 with pageSize 10 starts at result 20.
        f.setFirst(page * pageSize);
        f.setLimit(pageSize);
        f.setGlobalTerm(q);
        // The q string is interpreted as CQL.
        f.setGlobalTermSyntax(QueryLanguage.CQL);

        return index.search(f);
    }

    /**
     * Takes the first value of the named field. The field must be present with at least one value;
     * otherwise a NullPointerException or ArrayIndexOutOfBoundsException propagates.
     */
    private static String firstValue(Map<String, ResultField> m, String f) {
        return m.get(f).getValues()[0];
    }

    /**
     * Catches IllegalArgumentException thrown by this controller's handlers, including failed
     * Preconditions checks and NumberFormatException from id parsing, and returns its message with
     * status 400.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    ErrorResponse handleException(IllegalArgumentException e) {
        return new ErrorResponse(e.getMessage());
    }
}
