/*
 * Reads labelled training lines from a CSV file, uses them to label the tokens of a free-text
 * column in two database tables, and writes the text of tokens labelled TOM/TOM_E and
 * STRONY/STRONY_E into each row's TOM and STRONY columns. main loads the label set and training
 * records, takes a pooled data source from a Spring context, then calls split once per table.
 * split reads every row, has HMMMasterService classify the rows against the training records, and
 * updates them by id. The feature calculators form one static list shared by every caller of
 * getFeatureList, so their positive counters accumulate across all uses in the process.
 */
package pl.edu.sybeto.sedno.HMM.main;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.HMM.constant.Labels;
import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.sedno.HMM.features.common.IsAllDigitsFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsAllLettersFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsAllLettersOrDigitsFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsContainManyWordsBeforeFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsContainManyWordsFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsContainManyWordsIgnoreCaseFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsContainOneWordFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsDashBetweenNumbersFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsDigitDashDigitFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsOneOfWordsIgnoreCaseFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsRomanNumber;
import pl.edu.sybeto.sedno.HMM.features.common.IsSmallIntegerFeature;
import pl.edu.sybeto.sedno.HMM.features.common.IsWordFeature;
import pl.edu.sybeto.sedno.HMM.features.common.LengthFeature;
import pl.edu.sybeto.sedno.HMM.features.common.LetterRelativeCountFeature;
import pl.edu.sybeto.sedno.HMM.features.common.NumberOfTokensFeature;
import pl.edu.sybeto.sedno.HMM.features.common.RelativePositionFeature;
import pl.edu.sybeto.sedno.HMM.features.yearVolPage.IsNumberTextFeature;
import pl.edu.sybeto.sedno.HMM.features.yearVolPage.IsYearFeature;
import pl.edu.sybeto.sedno.HMM.features.yearVolPage.IsYears2000_NowFeature;
import pl.edu.sybeto.sedno.HMM.importer.LearningDataImporter;
import pl.edu.sybeto.sedno.HMM.sevices.HMMMasterService;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

/**
 * main class
 * separate volume and pages from s_publikacje.rok_tom_str and s_monografia.miejsce_rok_tom_str
 */
public class HMMYearVolPage {

    private static Logger logger = LoggerFactory.getLogger(HMMYearVolPage.class);


    /**
     * Default training file, used when no command-line argument is given.
     */
    public static final String hmmTrainFile = "D:/moje dokumenty/icm/publikacje2010/publikacja_all" +
            ".csv";

    public static void main(String[] args) throws URISyntaxException, Exception {
        HMMYearVolPage yearVolPage = new HMMYearVolPage();


        // All Labels constants in declaration order; the same list goes to the importer and, in
        // split, to HMMMasterService.
        yearVolPage.labels = new ArrayList<Labels>(Arrays.asList(Labels.values()));
        LearningDataImporter ldi = new LearningDataImporter();
        // Training records must be loaded before split runs, since split passes this list to
        // classify.
        yearVolPage.learning = ldi.run(args.length > 0 ? args[0] : hmmTrainFile, yearVolPage.labels);

        ClassPathXmlApplicationContext context = null;
        // The field is null on a fresh instance, so the context is created here; it is closed only
        // if it was created, after both tables are done.
        if (yearVolPage.sednoCoreDB == null) {
            context = new ClassPathXmlApplicationContext("spring/applicationContext-database" +
                    ".xml");
            yearVolPage.sednoCoreDB = (BasicDataSource) context.getBean(DATA_SOURCE_BEAN);
        }

        // Each call reads, classifies and updates one table; the source column differs between the
        // two, but the same TOM and STRONY columns are written.
        yearVolPage.split("s_publikacje", "rok_tom_str");
        yearVolPage.split("s_monografia", "miejsce_rok_tom_str");
        if (context != null) {
            context.close();
        }

    }

    /**
     * Loads id and the given column for every row of the relation, builds a record from each text,
     * classifies all records with the training data, then updates TOM and STRONY row by row by id.
     * The id list and the record list are filled in step, so index i in one matches index i in the
     * other. The same connection serves the read and all the updates and is closed at the end.
     */
    private void split(String relation, String field) throws SQLException {
        List<Record> data = new ArrayList<Record>();
        List<Integer> id = new ArrayList<Integer>();
        String sql = "SELECT id, " + field + " FROM " + relation;
        Connection conn = null;
        try {
            conn = sednoCoreDB.getConnection();
            Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ResultSet result = stmt.executeQuery(sql);

            while (result.next()) {
                id.add(result.getInt("id"));
                String line = result.getString(field);
                Record temp = new Record();

                // A null column value becomes empty text, so every row still gets a record and the
                // id and record lists stay aligned.
                if (line == null)
                    temp.setText("");
                else
                    temp.setText(line);

                // The separator string is space, comma, colon and semicolon, the same one the
                // cross-validation passes to crossValidate.
                temp.fillTokens(" ,:;");
                data.add(temp);
            }
            result.close();
            stmt.close();

        } catch (Exception e) {
            System.out.println("Error during load s_publikacje " + e);
        }

        HMMMasterService maserService = new HMMMasterService(getFeatureList(), labels);
        // The update loop below reads the label of every token, so classify must run first.
        maserService.classify(learning, data);
        sql = "UPDATE " + relation + " SET TOM=?, STRONY=? WHERE id=?";
        logger.info("start s_publikacje update loop");

        int i;
        try {
            for (i = 0; i < data.size(); i++) {
                PreparedStatement ps = conn.prepareStatement(sql);
                // Progress is logged at rows 0, 100, 200 and so on, before that row is written.
                if (i % 100 == 0) {
                    logger.info(i + " rows updated");
                }

                String volumes = "";
                String pages = "";

                // Token texts are joined with a trailing space and trimmed before binding; for
                // example, "5" labelled TOM plus "10" and "12" labelled STRONY give TOM "5" and
                // STRONY "10 12", and a row with neither gets two empty strings. Tokens with other
                // labels are dropped.
                for (int j = 0; j < data.get(i).getTokens().size(); j++) {
                    Token<Labels> token = new Token();
                    token = (Token) data.get(i).getTokens().get(j);
                    if (token.getLabel().equals(Labels.STRONY) || token.getLabel().equals(Labels.STRONY_E))
                        pages += token.getText() + " ";
                    if (token.getLabel().equals(Labels.TOM) || token.getLabel().equals(Labels.TOM_E))
                        volumes += token.getText() + " ";
                }

                ps.setString(1, volumes.trim());
                ps.setString(2, pages.trim());
                ps.setInt(3, id.get(i));
                ps.executeUpdate();
                ps.close();
            }
            logger.info(i + " rows updated");

        } catch (Exception e) {
            System.out.print("Error during write to s_publikacje " + e.toString() + "\n" + e.getMessage() + "\n");

            // Prints each stack frame as class.method:line; because the catch sits outside the
            // loop, the first failing row ends the updates for the remaining rows.
            for (i = 0; i < e.getStackTrace().length; i++) {
                System.out.println(e.getStackTrace()[i].getClassName() + "." + e.getStackTrace()[i].getMethodName() +
                        ":" + e.getStackTrace()[i].getLineNumber());
            }

        }

        if (conn != null) {
            conn.close();
        }
        logger.info("done");
    }


    /**
     * Returns the static list itself through a raw cast, not a copy, so every HMMMasterService
     * built from it shares the same calculator instances and counters.
     */
    @SuppressWarnings("unchecked")
    public static List<FeatureCalculator<Token, Record>> getFeatureList() {
        return (List) featureList;
    }

    private final static List<FeatureCalculator> features = new ArrayList<FeatureCalculator>();

    static {
        features.add(new IsSmallIntegerFeature());
        features.add(new IsRomanNumber());
        features.add(new IsDashBetweenNumbersFeature());
        features.add(new IsYears2000_NowFeature());
        features.add(new IsAllDigitsFeature());
        features.add(new IsAllLettersFeature());
        features.add(new IsAllLettersOrDigitsFeature());
        features.add(new IsNumberTextFeature());
        features.add(new IsYearFeature());
        features.add(new LengthFeature());
        features.add(new NumberOfTokensFeature());
        features.add(new RelativePositionFeature());
        features.add(new LetterRelativeCountFeature());
        features.add(new IsDigitDashDigitFeature());

        features.add(new IsContainOneWordFeature("bibliogr."));
        features.add(new IsContainOneWordFeature("abstr."));
        features.add(new IsContainOneWordFeature("il."));
        features.add(new IsContainOneWordFeature("poz."));
        features.add(new IsContainOneWordFeature("."));
        features.add(new IsContainOneWordFeature("\""));
        features.add(new IsContainOneWordFeature("'"));
        features.add(new IsContainOneWordFeature("\\"));
        features.add(new IsContainOneWordFeature("/"));
        features.add(new IsContainOneWordFeature("()"));
        features.add(new IsWordFeature("-"));

        // Each group below starts with a fresh list, so a feature that keeps the list it was given
        // never sees words added for a later group.
        List<String> words = new ArrayList<String>();
        words.add("nr");
        words.add("seria");
        words.add("no.");
        words.add("zeszyt");
        words.add("supl.");
        words.add("vol.");
        words.add("t.");
        words.add("z.");
        words.add("tom");
        words.add("issue");

        // These words appear again further down for IsContainManyWordsIgnoreCaseFeature, where
        // "no" and "vol" are written without dots.
        features.add(new IsOneOfWordsIgnoreCaseFeature(words));

        words = new ArrayList<String>();
        words.add("s.");
        words.add("ss.");
        words.add("str.");
        words.add("pp.");
        words.add("p.");

        // The same five page abbreviations are used twice, here for IsOneOfWordsIgnoreCaseFeature
        // and below for IsContainManyWordsIgnoreCaseFeature.
        features.add(new IsOneOfWordsIgnoreCaseFeature(words));

        words = new ArrayList<String>();
        words.add("styczeń");
        words.add("luty");
        words.add("marzec");
        words.add("kwiecień");
        words.add("maj");
        words.add("czerwiec");
        words.add("lipiec");
        words.add("sierpień");
        words.add("wrzesień");
        words.add("październik");
        words.add("listopad");
        words.add("grudzień");


        features.add(new IsContainManyWordsIgnoreCaseFeature(words));



        words = new ArrayList<String>();

        words.add("Warszawa");
        words.add("Kraków");
        words.add("Łódź");
        words.add("Wrocław");
        words.add("Poznań");
        words.add("Gdańsk");
        words.add("Szczecin");
        words.add("Bydgoszcz");
        words.add("Lublin");
        words.add("Katowice");
        words.add("Białystok");
        words.add("Gdynia");
        words.add("Częstochowa");
        words.add("Radom");
        words.add("Sosnowiec");
        words.add("Toruń");
        words.add("Kielce");

        features.add(new IsContainManyWordsIgnoreCaseFeature(words));


        words = new ArrayList<String>();
        words.add("s.");
        words.add("ss.");
        words.add("str.");
        words.add("pp.");
        words.add("p.");

        features.add(new IsContainManyWordsIgnoreCaseFeature(words));

        words = new ArrayList<String>();
        words.add("nr");
        words.add("seria");
        words.add("no");
        words.add("zeszyt");
        words.add("supl.");
        words.add("vol");
        words.add("t.");
        words.add("z.");
        words.add("tom");
        words.add("issue");

        features.add(new IsContainManyWordsIgnoreCaseFeature(words));




        words = new ArrayList<String>();
        words.add("(");
        words.add(")");

        features.add(new IsContainManyWordsFeature(words));


        words = new ArrayList<String>();
        words.add("http");
        words.add("www.");

        features.add(new IsContainManyWordsIgnoreCaseFeature(words));


        words = new ArrayList<String>();
        words.add("nr");
        words.add("tom");
        words.add("Nr");
        words.add("Tom");

        // Both capitalisations of nr and tom are listed for IsContainManyWordsBeforeFeature, whose
        // class name carries no IgnoreCase.
        features.add(new IsContainManyWordsBeforeFeature(words));


        words = new ArrayList<String>();
        words.add("-");

        features.add(new IsContainManyWordsBeforeFeature(words));


    }

    /**
     * Declared after the static block, so when this initializer runs the list is already filled;
     * it is the same object as features.
     */
    private final static List<FeatureCalculator> featureList = features;

    private static final String DATA_SOURCE_BEAN = "sednoCoreDB";

    /**
     * Set in main from the Spring bean named by DATA_SOURCE_BEAN; split takes its connection from
     * here.
     */
    private BasicDataSource sednoCoreDB;

    private List<Labels> labels;

    /**
     * Training records from the importer, passed as the first argument to classify in split.
     */
    private List<Record> learning;


}
