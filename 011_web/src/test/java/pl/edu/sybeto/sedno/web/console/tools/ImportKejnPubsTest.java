/*
 * Builds the web application's two contexts by hand: the back end's root context and the console's
 * web context as its child. Two one-article XML files go into a new temporary directory, and
 * system properties point the import directory and the search index at it. The source system is
 * stored and TechUsersCreator runs before the import; then Work and InboundWork rows are counted
 * per file.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import pl.edu.sybeto.sedno.backend.config.ApplicationContextInitializer;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * The console's import of a local directory (ImportKejnPubs) as the web application joins it: the back end's root
 * context and the console's servlet context over it. The works of every file of mass.import.indir.kejn.2010.publikacje
 * are imported under the stored source system KEJN_SURVEY.
 */
public class ImportKejnPubsTest {

    @Test
    public void importsTheWorksOfEveryFileOfItsDirectoryUnderTheStoredSourceSystem() throws Exception {
        // Random UUIDs give each run its own directory and titles, so the counts of 1 ignore
        // earlier runs.
        File dir = new File(System.getProperty("java.io.tmpdir"), "kejn-" + UUID.randomUUID());
        String title = "Kejn work " + UUID.randomUUID();
        for (int i = 1; i <= 2; i++) {
            // File i uses title + " " + i as the article title and title + i, without the space,
            // as the KEJN_SURVEY work identifier. The two queries below match these two forms.
            FileUtils.writeStringToFile(new File(dir, "works" + i + ".xml"), "<works xmlns='http://pbn.nauka.gov.pl/-/ns/bibliography'>"
                    + "<article><title>" + title + " " + i + "</title><author><given-names>Jan</given-names><family-name>Kowalski</family-name></author>"
                    + "<lang>pl</lang><publication-date>2012</publication-date><work-identifier scheme=\"KEJN_SURVEY\">" + title + i
                    + "</work-identifier><journal><title>Kejn Journal</title><issn>1234-5679</issn></journal></article></works>", "UTF-8");
        }
        // These properties are set before either context is built and are never cleared
        // afterwards, so they stay set for the rest of the JVM.
        System.setProperty("mass.import.indir.kejn.2010.publikacje", dir.getPath());
        System.setProperty("quartzAssistant.disableAll", "true");
        // the journal of the works is looked up in the search index: one of this database
        System.setProperty("singleIndexManager.indexPath", dir.getPath() + "-index");
        GenericXmlApplicationContext root = new GenericXmlApplicationContext();
        new ApplicationContextInitializer().initialize(root);
        root.load("classpath:spring/applicationContext-backend.xml");
        root.refresh();
        XmlWebApplicationContext console = new XmlWebApplicationContext();
        console.setServletContext(new MockServletContext());
        // As the child, the console context can get the root's beans but not the reverse. That is
        // why the tools come from console while the DAO and repository come from root.
        console.setParent(root);
        console.setConfigLocation("classpath:spring/console-servlet-context.xml");
        // The try begins before console.refresh, so a failed refresh still closes both contexts
        // and deletes both directories.
        try {
            console.refresh();
            root.getBean(DictionaryRepository.class).addIfNotExists(new SourceSystem("KEJN_SURVEY"));
            console.getBean(TechUsersCreator.class).execute();

            console.getBean(ImportKejnPubs.class).execute();

            DataObjectDAO dao = root.getBean(DataObjectDAO.class);
            for (int i = 1; i <= 2; i++) {
                assertEquals(1, dao.queryForInt("select count(*) from Work w where w.originalTitle = ?1", title + " " + i));
                assertEquals(1, dao.queryForInt("select count(*) from InboundWork w where w.extWorkId = ?1 and w.sourceSystem.item = ?2",
                        title + i, "KEJN_SURVEY"));
            }
        } finally {
            console.close();
            root.close();
            FileUtils.deleteQuietly(dir);
            FileUtils.deleteQuietly(new File(dir.getPath() + "-index"));
        }
    }
}
