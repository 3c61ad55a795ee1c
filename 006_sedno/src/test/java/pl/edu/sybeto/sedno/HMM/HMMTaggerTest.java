/*
 * Trains the year, volume and pages tagger on a labelled CSV resource and tags one line it has not
 * seen. It also checks how a record reports before any tagging. All values of Labels go to both
 * the importer and HMMMasterService, so training and classifying share one label set. classify
 * takes the training records and the records to tag, and the test reads the labels back from the
 * same record objects.
 */
package pl.edu.sybeto.sedno.HMM;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.sedno.HMM.constant.Labels;
import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.importer.LearningDataImporter;
import pl.edu.sybeto.sedno.HMM.main.HMMYearVolPage;
import pl.edu.sybeto.sedno.HMM.main.HMMYearVolPageCrossValidate;
import pl.edu.sybeto.sedno.HMM.sevices.HMMMasterService;

/** The year/volume/pages tagger trained on a few labelled lines, as HMMYearVolPage runs it. */
public class HMMTaggerTest {

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void tagsYearVolumeAndPages() throws Exception {
        List<Labels> labels = new ArrayList<Labels>(Arrays.asList(Labels.values()));
        List<Record> learning = new LearningDataImporter().run(
                new File(getClass().getResource("/hmm/train.csv").toURI()).getPath(), labels);
        // The resource must yield exactly 8 training records.
        assertEquals(8, learning.size());

        Record record = new Record();
        record.setText("2011, t. 5, s. 60-70");
        // Splits the text into tokens with the separator constant that HMMYearVolPageCrossValidate
        // uses.
        record.fillTokens(HMMYearVolPageCrossValidate.SEPARATOR);
        List<Record> data = new ArrayList<Record>();
        data.add(record);

        // The raw List casts match classify's parameter types; the SuppressWarnings annotation
        // covers them.
        new HMMMasterService(HMMYearVolPage.getFeatureList(), labels).classify((List) learning, (List) data);

        Record tagged = data.get(0);
        // getByLabel joins the tokens carrying the label with the given separator.
        assertEquals("2011", tagged.getByLabel(Labels.ROK, " "));
        assertEquals("5", tagged.getByLabel(Labels.TOM, " "));
        assertEquals("60-70", tagged.getByLabel(Labels.STRONY, " "));
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void unlabelledTokensMatchNoLabelAndPrintAsNull() {
        Record record = new Record();
        record.setText("2011, t. 5");
        record.fillTokens(HMMYearVolPageCrossValidate.SEPARATOR);

        // Before tagging, no token has a label, so the lookup gives an empty string.
        assertEquals("", record.getByLabel(Labels.ROK, " "));
        // toString prints the text, a line break, then "null;" for each unlabelled token. Three
        // nulls show the text split into three tokens.
        assertEquals("2011, t. 5\nnull;null;null;", record.toString());
    }
}
