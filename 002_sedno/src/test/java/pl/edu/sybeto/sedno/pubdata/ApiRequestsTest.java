/*
 * Starts the public API's web context (ContextConfig) under a parent context whose back-end beans
 * are all JDK proxies, then drives it with MockMvc. Each proxy answers only "search": it records
 * the filter and returns one work hit, plus a person hit for requests not about works. Every other
 * method returns null. The tests check the XML rendering of a search, and that matrix variables on
 * an institution's works URL reach the WorkSearchFilter as publication date bounds, with a
 * non-year bound rejected.
 */
package pl.edu.sybeto.sedno.pubdata;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.common.file.CSVGenerator;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.AuthTokenValidationService;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * Requests to the public API's servlet context (pubdata.ContextConfig and its controllers); only the back end is
 * replaced: the index answers a work hit, and a person hit too when the filter does not ask for works.
 */
public class ApiRequestsTest {

    /**
     * Filters are collected in call order. JUnit makes a new instance per test method, so each
     * test starts with an empty list.
     */
    private final List<SearchFilter> filters = new ArrayList<SearchFilter>();

    private MockMvc mvc;

    @Before
    public void startContext() {
        GenericApplicationContext backEnd = new GenericApplicationContext();
        // Each interface is registered as a singleton named by its simple class name, so the API
        // context can autowire it from the parent.
        for (Class<?> c : Arrays.asList(WorkRepository.class, JournalRepository.class, PersonRepository.class,
                InstitutionRepository.class, DatabaseSearchService.class, AuthTokenValidationService.class, SearchService.class, CSVGenerator.class)) {
            backEnd.getBeanFactory().registerSingleton(c.getSimpleName(), Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Non-search methods return null. A proxied method with a primitive return
                    // type would therefore throw NullPointerException if the API called it.
                    if (!method.getName().equals("search")) {
                        return null;
                    }
                    SearchFilter filter = (SearchFilter) args[0];
                    filters.add(filter);
                    List<SearchResult> hits = new ArrayList<SearchResult>();
                    // The work hit has docId "Book#7" and field workPbnId "7", which the search
                    // test expects to see as documentId 7.
                    hits.add(new SearchResult("Book#7", 1.0f, Arrays.asList(new ResultField("workPbnId", new String[] {"7"}, null))));
                    // For requests typed Work or one of its subclasses, only the book is answered.
                    // Any other request type also gets "Person#8".
                    if (!Work.class.isAssignableFrom(filter.getReqType())) {
                        hits.add(new SearchResult("Person#8", 1.0f, Collections.<ResultField>emptyList()));
                    }
                    return new SearchResults(hits.size(), 0, hits.size(), hits);
                }
            }));
        }
        // The parent is refreshed before the child is built, so its singletons already exist when
        // ContextConfig's beans are wired.
        backEnd.refresh();
        AnnotationConfigWebApplicationContext api = new AnnotationConfigWebApplicationContext();
        api.setParent(backEnd);
        // A web application context needs a servlet context. MockServletContext provides one
        // without a container.
        api.setServletContext(new MockServletContext());
        api.register(ContextConfig.class);
        api.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(api).build();
    }

    @Test
    public void searchAnswersTheWorksOfTheWords() throws Exception {
        // The assertion only checks that the work element is in the XML body. Any person hit in
        // the same response is not examined.
        mvc.perform(get("/search").param("q", "Kowalski").param("expanded", "none").accept(MediaType.APPLICATION_XML))
                .andExpect(status().isOk()).andExpect(content().string(containsString("<x:many><x:documentId>7</x:documentId></x:many>")));
    }

    @Test
    public void matrixVariablesNarrowTheInstitutionsWorks() throws Exception {
        mvc.perform(get("/institutions/5/works;from=2015;to=2016").param("page", "0")).andExpect(status().isOk());
        // The first recorded filter is the works search. The matrix variables from=2015 and
        // to=2016 become date bounds whose database value is the year text.
        WorkSearchFilter filter = (WorkSearchFilter) filters.get(0);
        assertEquals("2015", filter.getPublicationDateFrom().getDatabaseValue());
        assertEquals("2016", filter.getPublicationDateTo().getDatabaseValue());

        // "abc" cannot be read as a year, so the request ends with 400 Bad Request.
        mvc.perform(get("/institutions/5/works;from=abc").param("page", "0")).andExpect(status().isBadRequest());
    }
}
