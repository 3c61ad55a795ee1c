/*
 * Writes small UTF-8 CSV files into a JUnit temporary folder and runs FileProcessorImpl over them
 * with a Consumer that records each line it receives. The first test shows that a header count of
 * 1 drops the first line and that non-ASCII letters survive. The second shows that a consumer
 * exception ends processing without escaping processFile, since that test declares no expected
 * exception.
 */
package pl.edu.sybeto.common.file;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.common.functools.Consumer;

public class FileProcessorImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test, so this list starts empty each time.
     */
    private final List<String> consumed = new ArrayList<String>();

    @Test
    public void deliversUtf8LinesAfterSkippedHeader() throws Exception {
        File file = csv("id;city", "1;Łódź", "2;Kraków");

        new FileProcessorImpl(collector(null), 1).processFile(file.getPath());

        assertEquals(asList("1;Łódź", "2;Kraków"), consumed);
    }

    @Test
    public void stopsAtTheLineItsConsumerFailsOn() throws Exception {
        File file = csv("1;a", "2;bad", "3;c");

        new FileProcessorImpl(collector("2;bad")).processFile(file.getPath());

        assertEquals(asList("1;a"), consumed);
    }

    private File csv(String... lines) throws Exception {
        File file = folder.newFile("data.csv");
        FileUtils.writeLines(file, "UTF-8", asList(lines));
        return file;
    }

    /**
     * A null failOn never matches, because String.equals(null) is false, so that collector accepts
     * every line.
     */
    private Consumer<String> collector(final String failOn) {
        return new Consumer<String>() {
            @Override
            public void consume(String line) {
                if (line.equals(failOn)) {
                    throw new IllegalArgumentException("cannot parse " + line);
                }
                consumed.add(line);
            }
        };
    }
}
