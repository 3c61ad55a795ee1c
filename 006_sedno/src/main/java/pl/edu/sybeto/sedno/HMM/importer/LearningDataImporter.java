/*
 * Reads a training file as pairs of lines, a text line followed by a line of comma-separated
 * labels, and turns each pair into a Record whose tokens are filled along with the decoded label
 * list. Labels are matched to the supplied enum constants ignoring case and spaces. A missing file
 * or a reader that cannot be opened raises a RuntimeException, while an IOException during reading
 * is only logged at debug level and the records read so far are returned.
 */
package pl.edu.sybeto.sedno.HMM.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.HMM.container.Record;

/**
 * loads data into learn algorithm
 */
public class LearningDataImporter<L extends Enum> implements DataImporter<L> {

    private Logger logger = LoggerFactory.getLogger(LearningDataImporter.class);

    @Override
    public List<Record> run(String path, List<L> allLabels) {
        List<Record> records = new ArrayList<Record>();

        //check if file exists, if so, try to  read CSV text
        File inFile = new File(path);
        if (!inFile.exists()) {
            throw new RuntimeException("file [" + inFile.getPath() + "] not found");
        }

        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(inFile.getAbsolutePath()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String line = new String();
        try {
            // each record is a text line followed by a line of comma separated labels
            while ((line = br.readLine()) != null) {
                Record record = new Record();
                record.setText(line);
                // This second read takes the label line, so the loop advances two lines per
                // record.
                line = br.readLine();
                StringTokenizer st = new StringTokenizer(line, ",");
                List<L> labels = new ArrayList<L>();
                while (st.hasMoreTokens()) {
                    labels.add(encodeLabel(st.nextToken(), allLabels));
                }
                // Comma and double quote are passed as the separator string here, unlike the "
                // ,:;" used for database text.
                record.fillTokens(",\"", labels);
                records.add(record);
            }
        } catch (IOException e) {
            logger.debug("syntax file [" + path + "] error: " + e);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                logger.debug("closing file [" + path + "] error: " + e);
            }
        }

        return records;
    }

    /**
     * Strips every space, then returns the first constant whose name equals the rest ignoring
     * case, so " tom " matches a constant named TOM; unmatched text yields null, and that null is
     * still added to the label list.
     */
    private L encodeLabel(String string, List<L> allLabels) {
        String name;
        string = string.replaceAll(" ", "");
        for (int i = 0; i < allLabels.size(); i++) {
            name = allLabels.get(i).name();
            if (name.equalsIgnoreCase(string)) return allLabels.get(i);
        }
        return null;
    }


}
