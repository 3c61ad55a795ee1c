/*
 * Checks that when ImportPackageUtils.destroy cannot write metadata1001.zip, because a directory
 * already stands at that path, the XML file it was filling is left on disk.
 */
package pl.edu.sybeto.sedno.importer.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

public class ImportPackageUtilsTest {

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "sedno-import-package-test");

    @After
    public void cleanUp() throws Exception {
        FileUtils.deleteDirectory(dir);
    }

    @Test
    public void keepsTheImportFilesWhenTheArchiveCannotBeWritten() throws Exception {
        ImportPackageUtils utils = new ImportPackageUtils();
        utils.setArchivePath(dir.getPath());
        utils.initialize();
        File xml = new File(utils.getNextFilenameCreateArchiveAndCleanDirectory());
        FileUtils.write(xml, "<works>\n", "UTF-8");
        new File(dir, "metadata1001.zip").mkdir(); // a directory in the archive's place
        // Whether destroy throws here is not what is tested, so a RuntimeException is swallowed
        // and only the file's survival is asserted.
        try {
            utils.destroy();
        } catch (RuntimeException expected) {
        }
        assertTrue(xml.exists());
    }
}
