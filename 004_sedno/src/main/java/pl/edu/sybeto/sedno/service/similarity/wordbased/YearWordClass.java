package pl.edu.sybeto.sedno.service.similarity.wordbased;

/**
 * Class which denote that given word is an YYYY, or, more specifically, that consist
 * in 4 digits and started with 19 or 20.
 */
public class YearWordClass extends RegexBasedWordClass{

    //this regex mean: 4 digits, starting with '19' or '20'
    private static final String REGEX = "19\\d\\d|20\\d\\d";

    /**
     * The cost is passed unchanged to RegexBasedWordClass. The pattern accepts e.g. 1999 or 2012,
     * but not 1899 or 2100.
     */
    public YearWordClass(int letterInsertionCost) {
        super(REGEX, letterInsertionCost);
    }

}
