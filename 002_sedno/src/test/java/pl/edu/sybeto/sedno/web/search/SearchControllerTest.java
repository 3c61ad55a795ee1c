/*
 * Runs GET /search for the work category through SearchController, with the real GUI search
 * service, index search service and result converters. Only the index is replaced, by a proxy that
 * records each filter it receives and returns one article hit. The assertions cover the filter
 * built from the request parameters, the converted record, the paging data in the model and the
 * link stored in the session for returning to the last search.
 */
package pl.edu.sybeto.sedno.web.search;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.standaloneSetup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.search.request.service.convert.DefaultSearchRequestConverterFactory;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.DefaultSearchResultConverter;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.DefaultSearchResultRecordConverterFactory;
import pl.edu.sybeto.sedno.web.user.UserPreferences;

/**
 * GET /search (work category) through the controller, the GUI search services and the index result
 * converters; only the index (SearchService) is replaced by one hit.
 */
public class SearchControllerTest {

    @Test
    public void searchesInterestingWorksAndPutsPagingIntoModel() throws Exception {
        // Collects every filter passed to the index, so the assertions can inspect what the
        // request converter built.
        final List<SearchFilter> filters = new ArrayList<SearchFilter>();
        SearchService index = (SearchService) Proxy.newProxyInstance(SearchService.class.getClassLoader(),
                new Class<?>[] {SearchService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every call on the proxy is treated as a search whose first argument is a
                        // SearchFilter.
                        filters.add((SearchFilter) args[0]);
                        // The hit id "Article#123" and its "dtype" value "Article" are expected to
                        // become record id "123" and WorkType.ARTICLE after conversion.
                        SearchResult hit = new SearchResult("Article#123", 1.0f, Arrays.asList(
                                new ResultField("dtype", new String[] {"Article"}, null),
                                new ResultField("workTitle", new String[] {"O fizyce"}, null)));
                        return new SearchResults(11, 10, 1, Arrays.asList(hit));
                    }
                });
        GuiSolrSearchService solr = new GuiSolrSearchService();
        solr.setSearchService(index);
        solr.setSearchRequestConverterFactory(new DefaultSearchRequestConverterFactory());
        DefaultSearchResultConverter resultConverter = new DefaultSearchResultConverter();
        resultConverter.setSearchResultRecordConverterFactory(new DefaultSearchResultRecordConverterFactory());
        solr.setSearchResultConverter(resultConverter);
        GuiSearchService guiSearchService = new GuiSearchService();
        guiSearchService.setGuiSolrSearchService(solr);
        WebappLocaleResolver localeResolver = new WebappLocaleResolver();
        // AcceptHeaderLocaleResolver takes the locale from the request's Accept-Language header,
        // which this request does not send.
        ReflectionTestUtils.setField(localeResolver, "localeResolver", new AcceptHeaderLocaleResolver());

        // The controller's collaborators are injected by field name, so these names must match the
        // controller's fields.
        SearchController controller = new SearchController();
        ReflectionTestUtils.setField(controller, "guiSearchService", guiSearchService);
        ReflectionTestUtils.setField(controller, "userPreferences", new UserPreferences());
        ReflectionTestUtils.setField(controller, "searchCategorySpecificModelFactory", new SearchCategorySpecificModelFactory());
        ReflectionTestUtils.setField(controller, "webappLocaleResolver", localeResolver);

        MvcResult result = standaloneSetup(controller).build()
                .perform(get("/search?searchCategory=WORK&filter.globalKey=fizyka&pageNo=2"))
                .andReturn();

        assertEquals("searchResult", result.getModelAndView().getViewName());
        assertEquals("fizyka", filters.get(0).getGlobalTerm());
        assertEquals("ui", filters.get(0).getOmit());
        // Page 2 is expected to start at 10, that is (2 − 1) × 10 with pages of 10 records.
        assertEquals(10, filters.get(0).getFirst());
        @SuppressWarnings("unchecked")
        GuiSearchResult<GuiWorkSearchResultRecord> searchResult =
                (GuiSearchResult<GuiWorkSearchResultRecord>) result.getModelAndView().getModel().get(SearchConst.SEARCH_RESULT);
        GuiWorkSearchResultRecord record = searchResult.getGuiResultRecords().get(0);
        assertEquals("123", record.getId());
        assertEquals(WorkType.ARTICLE, record.getWorkType());
        assertEquals(2, searchResult.getPageNo());
        // The paging link keeps every parameter except pageNo and ends with "&", so a page number
        // can be appended to it.
        assertEquals("/search?searchCategory=WORK&filter.globalKey=fizyka&",
                result.getModelAndView().getModel().get(SearchConst.PAGE_LINK));
        // The session keeps the full query, including pageNo=2, so a return link leads back to the
        // same page.
        assertEquals("/search?searchCategory=WORK&filter.globalKey=fizyka&pageNo=2",
                result.getRequest().getSession().getAttribute(SearchConst.LAST_SEARCH_LINK));
    }
}
