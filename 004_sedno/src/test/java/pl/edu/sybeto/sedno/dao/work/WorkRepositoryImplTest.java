/*
 * Stores a journal and an article that points to it, then clears the session. It loads the article
 * through three repository lookups and marshals each result with a JAXB style. Each output must
 * contain the journal's title, ISSN and publisher, which means each lookup has to fetch the
 * journal itself rather than find it already in the session.
 */
package pl.edu.sybeto.sedno.dao.work;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import java.io.StringWriter;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.oxm.JAXB;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * The works of the search API (expanded=opi and expanded=full) and of the institution works API (expanded=opi), read
 * anew with their lazy journal, are written
 * through their styles' mappings with the journal's data, as /api/works/{id} writes it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
@Transactional
public class WorkRepositoryImplTest {

    @Autowired
    private WorkRepository workRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Test
    public void searchedArticleIsWrittenWithItsJournal() throws Exception {
        Journal journal = new Journal("Journal of Zebrafish Studies", "0028-0836");
        journal.setPublisherName("Zebra Press");
        // The journal is saved before the article that references it.
        dataObjectDAO.saveOrUpdate(journal);
        Article article = new Article("Zebrafish fins regrow");
        article.setJournal(journal);
        dataObjectDAO.saveOrUpdate(article);
        dataObjectDAO.flush();
        // After the clear, nothing is left in the session, so the lookups below must load the work
        // and its journal from the database.
        dataObjectDAO.clear();

        // This is the expected journal element with the ns0 prefix the marshaller emits.
        // containsString lets the rest of the work's XML vary.
        String journalXml = "<ns0:journal><ns0:title>Journal of Zebrafish Studies</ns0:title><ns0:issn>0028-0836</ns0:issn><ns0:publisher-name>Zebra Press</ns0:publisher-name></ns0:journal>";
        assertThat(write(workRepository.getOPIInitializedWork(article.getId(), 1), JAXB.Style.SEARCH_OPI), containsString(journalXml));
        assertThat(write(workRepository.getOPISearchInitializedWork(article.getId()), JAXB.Style.SEARCH_OPI), containsString(journalXml));
        assertThat(write(workRepository.getFullExpandSearchInitializedWork(article.getId()), JAXB.Style.SEARCH_WITH_POINTS), containsString(journalXml));
    }

    /**
     * Marshals the work with an EclipseLink JAXB context built for Article and the properties that
     * JAXB.createProperties gives for the style, and returns the XML as text.
     */
    private static String write(Work work, JAXB.Style style) throws Exception {
        StringWriter out = new StringWriter();
        JAXBContextFactory.createContext(new Class<?>[] {Article.class}, JAXB.createProperties(style)).createMarshaller().marshal(work, out);
        return out.toString();
    }
}
