package pl.edu.sybeto.sedno.service.similarity.wordbased;

/**
 * Class which denote that given word is a roman numeral written in upper case, e.g. "XIV" or
 * "MCMXC" (not "xiv").
 */
public class RomanNumeralsWordClass extends RegexBasedWordClass {

	// non-empty, thousands, hundreds, tens, units
	private static final String REGEX = "(?=[MDCLXVI])M*(C[MD]|D?C{0,3})(X[CL]|L?X{0,3})(I[XV]|V?I{0,3})";

	public RomanNumeralsWordClass(int letterInsertionCost) {
		super(REGEX, letterInsertionCost);
	}
}
