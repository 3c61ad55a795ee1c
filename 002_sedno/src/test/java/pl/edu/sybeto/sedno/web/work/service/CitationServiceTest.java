/*
 * Builds one CitationService by hand for the class. It reads the ISO 690 CSL file from the test
 * classpath, serves it through a dynamic-proxy repository and then runs afterPropertiesSet. The
 * tests cite article fixtures as text and as HTML, and also ask for a style that the repository
 * does not know.
 */
package pl.edu.sybeto.sedno.web.work.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.services.dict.CitationStyleRepository;

/**
 * CitationService running citeproc-js (classpath js/citeprocJS/) in Rhino, with the ISO 690 author-date style
 * of the citation style repository.
 */
public class CitationServiceTest {

    private static CitationService citationService;

    @BeforeClass
    public static void setUp() throws Exception {
        InputStream in = CitationServiceTest.class.getResourceAsStream("/csl/iso690-author-date-en.csl");
        final CitationStyle iso690 = new CitationStyle("ISO690");
        iso690.setStyle(IOUtils.toString(in, "UTF-8"));
        citationService = new CitationService();
        citationService.setApplicationContext(new StaticApplicationContext());
        // Every repository method is answered from its first argument: "ISO690" gets the loaded
        // style and anything else gets null. That null is how unknownStyleIsRejected reaches
        // ObjectNotFoundException.
        citationService.setCitationStyleRepository((CitationStyleRepository) Proxy.newProxyInstance(
                CitationStyleRepository.class.getClassLoader(), new Class<?>[] { CitationStyleRepository.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "ISO690".equals(args[0]) ? iso690 : null;
                    }
                }));
        // Runs after both setters, in the order a Spring container uses: properties first, then
        // afterPropertiesSet.
        citationService.afterPropertiesSet();
    }

    /**
     * Every fixture shares the journal, volume 12, pages 10-20 and an author named Jan; only the
     * title, the surname and the year vary.
     */
    private static Article article(String title, String lastName, int year) {
        Article article = new Article(title);
        article.setJournal(new Journal("Acta Physica Polonica"));
        article.setVolume("12");
        article.setPagesFromTo("10-20");
        article.setPublicationDate(new SednoDate(year));
        article.getContributions().add(new Contribution(ContributorRole.AUTHOR, "Jan", lastName));
        return article;
    }

    @Test
    public void citesWorksInTheOrderGiven() {
        // The input order is Nowak 2012, then Kowalski 2010. The result keeps that order and does
        // not sort, although Kowalski would come first by name and by year.
        List<String> citations = citationService.makeCitationsOfWorks(
                Arrays.asList(article("Zeta functions", "Nowak", 2012), article("Alpha decay", "Kowalski", 2010)),
                "ISO690", CitationStyleLanguage.PL, CitationOutputType.TEXT);

        assertEquals(2, citations.size());
        // the style puts no-break spaces after "Vol." and "p."
        assertEquals("NOWAK, Jan, 2012, Zeta functions. Acta Physica Polonica. 2012. Vol. 12, p. 10–20.",
                citations.get(0).replace('\u00a0', ' '));
        assertTrue(citations.get(1), citations.get(1).startsWith("KOWALSKI, Jan, 2010, Alpha decay."));
    }

    @Test
    public void htmlOutputIsMarkedUp() {
        String citation = citationService.makeCitationOfWork(article("Zeta functions", "Nowak", 2012), "ISO690",
                CitationStyleLanguage.EN, CitationOutputType.HTML);

        // In HTML output the journal title is wrapped in <i>; the text test above gets the same
        // title with no markup.
        assertTrue(citation, citation.contains("<i>Acta Physica Polonica</i>"));
    }

    @Test(expected = ObjectNotFoundException.class)
    public void unknownStyleIsRejected() {
        citationService.makeCitationOfWork(article("Zeta functions", "Nowak", 2012), "NO_SUCH_STYLE",
                CitationStyleLanguage.EN, CitationOutputType.TEXT);
    }
}
