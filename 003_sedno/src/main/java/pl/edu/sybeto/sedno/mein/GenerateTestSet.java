/*
 * Draws random sample values of one column from a database table and writes them to a quoted CSV
 * file. main gets a data source from a Spring context, asks generateSet for 100 non-blank values
 * of rok_tom_str from s_publikacje, then passes each value through split and prints the pieces as
 * one CSV line in RESULT_FILE. generateSet picks distinct random ids between the table's smallest
 * and largest id and skips ids with no row or a blank value; split breaks a value apart at
 * separators and at dotted numbers.
 */
package pl.edu.sybeto.sedno.mein;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class may be used to generate a set of publication values separated by coma.
 * <ul>
 * <li> {@link GenerateTestSet#RESULT_FILE} path to the file with the result set, a csv file
 * <li> random rows are picked by id between the minimum and maximum id of the table
 * </ul>
 *
 */
public class GenerateTestSet {

    private static Logger logger = LoggerFactory.getLogger(GenerateTestSet.class);
    private static String RESULT_FILE = "/tmp/ANKIETY/sampleData.csv";
    /**
     * Set only through setDataSource, which must be called before generateSet.
     */
    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * Returns up to count non-blank values of field, read from distinct random rows whose ids
     * lie between min(id) and max(id) of table.
     */
    public List<String> generateSet(int count, String table, String field) {
        List<String> result = new ArrayList<String>();
        logger.debug("generateSet");
        int min = jdbcTemplate.queryForInt(" SELECT min(id) from " + table);
        int max = jdbcTemplate.queryForInt(" SELECT max(id) from " + table);
        // Drawn ids lie from min to max, both included.
        int range = max - min + 1;
        logger.debug("min: {}, max: {}, range: " + range, min, max);
        int i = 0;
        Random ran = new Random(System.currentTimeMillis());
        // Bits are indexed by the id itself, not by id minus min, and the BitSet grows as needed;
        // each drawn id is marked once, so no id is queried twice.
        BitSet bs = new BitSet(range);
        // Stops after count values or once every id in the range has been drawn, including ids
        // with no row or a blank value, so fewer than count values come back when the table has
        // too few usable rows.
        while (i < count && bs.cardinality() < range) {
            int id = ran.nextInt(range) + min;
            if (bs.get(id)) {
                continue;
            }
            bs.set(id);
            // Verify if id exists
            if (jdbcTemplate.queryForInt("SELECT count(*) FROM " + table + " WHERE id = " + id) <= 0) {
                continue;
            }
            String res = jdbcTemplate.queryForObject("SELECT " + field + " FROM " + table +
                    " WHERE id = " + id, String.class);
            // Null, empty and whitespace-only values are skipped and do not count toward count.
            if (!StringUtils.isNotBlank(res)) {
                continue;
            }
            logger.debug("Get value {} for id {}", res, id);
            result.add(res);
            i++;
        }
        return result;
    }

    public List<String> split(String src) {
        List<String> result = new ArrayList<String>();
        // Splits on a comma, semicolon or colon.
        String[] tab = src.split("[,;:]");
        // More than one piece already counts as a match, so the space fallback applies only to
        // values with no separator and no digit-dot piece.
        boolean matched = tab.length > 1;
        for (String s : tab) {
            // A piece matches when a digit is followed by a dot and at least one more character;
            // with exactly one dot it is split there, so " 12.34" gives " 12" and "34", while
            // pieces with more dots stay whole.
            if (s.matches(".*\\d\\..+")) {
                logger.debug("{} MATCHES {}", s, StringUtils.countMatches(s, "."));
                if (StringUtils.countMatches(s, ".") == 1) {
                    logger.debug("RESULT {}", StringUtils.join(s.split("\\.")));
                    result.addAll(Arrays.asList(s.split("\\.")));
                } else {
                    result.add(s);
                }
                matched = true;
            } else {
                result.add(s);
            }
        }
        // Example: "2004 vol 3" has no separator and no digit-dot, so the result becomes "2004",
        // "vol" and "3".
        if (!matched) {
            result.clear();
            logger.debug("NO MATCH {}", src);
            result.addAll(Arrays.asList(src.split(" ")));
        }
        return result;
    }

    public static void main(String[] args) {
        logger.info("Starting....");
        ApplicationContext context =
                new ClassPathXmlApplicationContext("uwbiblio-exporter.beans.xml");
        GenerateTestSet gts = new GenerateTestSet();
        gts.setDataSource((DataSource) context.getBean("dataSourceOpiMock"));
        List<String> result = gts.generateSet(100, "s_publikacje", "rok_tom_str");
        try {
            FileWriter outFile = new FileWriter(RESULT_FILE);
            PrintWriter out = new PrintWriter(outFile);
            boolean first = true;
            List<String> tab;
            for (String s : result) {
                // Fields are written in quotes and joined by commas without escaping; a line break
                // is printed only if at least one field was written.
                first = true;
                tab = gts.split(s);
                for (String t : tab) {
                    if (!first) {
                        out.print(",");
                    } else {
                        first = false;
                    }
                    out.print("\"");
                    out.print(t);
                    out.print("\"");
                }
                if (!first) {
                    out.println();
                }
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
