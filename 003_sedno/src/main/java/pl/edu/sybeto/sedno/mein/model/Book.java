/*
 * Book is the monograph kind of Work, adding a chapter title and the untouched source title. Its
 * setRokTomStrona override normalises the year/volume/pages text and classifies it against an
 * ordered list of patterns, most built from getRok(), so the year must be set first. Each call is
 * counted in the shared execStats, the first matching pattern adds one to its named counter, and
 * text matching none is appended to the shared unMatched list. Both are static, so counts gather
 * across all Book instances until setExecStats swaps in a new object.
 */
package pl.edu.sybeto.sedno.mein.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monografie 
 *
 */
public class Book extends Work {

	private static Logger logger = LoggerFactory.getLogger(Book.class);

	// rokTomStron jest gorny w typie
	protected String tytulRozdzialu;
	protected String orginalTitle;

	/**
	 * Shared by all instances and never cleared here; each entry is the normalised text followed
	 * by the year in brackets, for example "abc[2005]".
	 */
	public static List<String> unMatched = new ArrayList<String>();

	protected static ParseDataStats execStats = new ParseDataStats();

	public static ParseDataStats getExecStats() {
		return execStats;
	}

	public static void setExecStats(ParseDataStats execStats) {
		Book.execStats = execStats;
	}

	public String getOrginalTitle() {
		return orginalTitle;
	}

	public void setOrginalTitle(String orginalTitle) {
		this.orginalTitle = orginalTitle;
	}

	@Override
	public void setRokTomStrona(String rokTomStrona) {
		// Null or empty text skips classification but is still counted by addExec and stored as
		// given; whitespace-only text is not empty, so it is trimmed to "" and then runs through
		// the patterns, matching none.
		if (!StringUtils.isEmpty(rokTomStrona) ){
			rokTomStrona = rokTomStrona.trim();
			// One trailing period or comma is dropped, but only when the text is longer than two
			// characters, so short text such as "5." keeps its period.
			if (rokTomStrona.length() > 2 && (rokTomStrona.endsWith(".") || rokTomStrona.endsWith(",")))
				rokTomStrona = rokTomStrona.substring(0, rokTomStrona.length() - 1);
			// After lowercasing, the patterns need only lowercase forms of "s.", "str", "pp.",
			// "t." and "tom".
			rokTomStrona = rokTomStrona.toLowerCase();

			// noMatch guards every later test, so only the first matching pattern is counted and
			// the order decides the label when several fit. With rok 2005 and input " 2005, s.
			// 12-34.", trimming and dropping the period give "2005, s. 12-34"; the plain "ROK,
			// OD-DO" pattern fails on the "s.", and the next one matches, adding one to "ROK, s.
			// OD-DO".
			boolean noMatch = true;
			// String.matches must cover the whole text, so any words after the page range make a
			// pattern fail.
			String regexp = getRok() + ",\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*s?s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, s. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*str\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, str. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*str\\.?\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, str. STRONA");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*p?p\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, pp. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*p?p\\.\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, pp. STRONA");
				noMatch = false;				
			}
			regexp = getRok() + "\\s*p?p\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK pp. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*\\d{1,3}\\s*s";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, STRONA s");
				noMatch = false;				
			}
			regexp = getRok() + "\\s*:\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK: OD-DO");
				noMatch = false;				
			}
			// In the place-name patterns \w* matches only ASCII letters, digits and underscore, so
			// multi-word or hyphenated names and Polish letters do not fit.
			regexp = "\\w*,\\s*" + getRok() + ",\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO, ROK, OD-DO");
				noMatch = false;				
			}			
			regexp = getRok() + "\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK s. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*s\\.\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, s. STRONA");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*t\\.\\s*\\w*,\\s*s\\.\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, t. TOMR, s. STRONA");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*\\d{1,2},\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, TOM, OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*\\d{1,2},\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, TOM, STRONA");
				noMatch = false;				
			}			
			regexp = getRok() + ",\\s*\\d{1,3}\\s*str";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, STRONA str");
				noMatch = false;				
			}
			regexp = "\\w*\\s+" + getRok() + ",\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO ROK, s. OD-DO");
				noMatch = false;				
			}
			regexp = "\\w*\\s+" + getRok() + ",\\s*s.?\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO ROK, s. STRONA");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*str\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, str. OD-DO");
				noMatch = false;				
			}
			regexp = "\\w*,\\s*" + getRok() + ",\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO, ROK, s. OD-DO");
				noMatch = false;				
			}
			regexp = "\\w*,?\\s*" + getRok();
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO, ROK");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*tom\\s*\\d{1,2}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, tom TOM");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*t\\.\\s*\\d{1,2}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, t. TOM");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s*t\\.\\s*\\w*,\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, t. TOMR, s. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + "\\s*t\\.\\s*\\d{1,2}\\s*s\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK t. TOM s. OD-DO");
				noMatch = false;				
			}
			regexp = "\\w*,\\s*" + getRok() + ",\\s*t\\.?\\s*\\d{1,2}\\.?\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("MIASTO, ROK, t. TOM. s. OD-DO");
				noMatch = false;				
			}
			regexp = getRok() + ",\\s+\\d{1,3}\\s*";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK, STRONA");
				noMatch = false;				
			}
			regexp = getRok() + "\\s+\\d{1,3}\\s*";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK STRONA");
				noMatch = false;				
			}
			regexp = getRok() + "\\s+\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK OD-DO");
				noMatch = false;				
			}
				
			// From here on, patterns ignore the object's year: bare page ranges, single pages,
			// then any year from 2000 to 2009 standing in place of the set one.
			regexp = "\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("OD-DO");
				noMatch = false;				
			}
			regexp = "\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("STRONA");
				noMatch = false;				
			}
			
			regexp = "200\\d,\\s*\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("200Y, STRONA");
				noMatch = false;				
			}
			regexp = "200\\d\\s+\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("200Y STRONA");
				noMatch = false;				
			}
			regexp = "200\\d,\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("200Y, s. OD-DO");
				noMatch = false;				
			}
			regexp = "200\\d\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("200Y s. OD-DO");
				noMatch = false;				
			}			
			// Accepts text that is exactly the year itself and nothing else.
			regexp = "^" + Integer.toString(getRok()) + "$";
			if (noMatch && rokTomStrona.matches(regexp)){
				execStats.addStat("ROK");
				noMatch = false;				
			}
			// Text matching no pattern is logged and kept in unMatched, but it is still stored
			// below just like matched text.
			if (noMatch) {
				logger.debug("NO MATCH {}", rokTomStrona);
				unMatched.add(rokTomStrona + "[" + getRok() + "]");
			}
		
		}  // otherwise no field (exec++ with no match)
		
		// Runs for every call, whether matched, unmatched or empty, so execCount is the
		// denominator for the percentages in getTotalStats.
		execStats.addExec();
		this.rokTomStrona = rokTomStrona;
	}

	public String getTytulRozdzialu() {
		return tytulRozdzialu;
	}

	public void setTytulRozdzialu(String tytulRozdzialu) {
		this.tytulRozdzialu = tytulRozdzialu;
	}

	@Override
	public String toString() {
		return "Book{" + "idJednostki=" + idJednostki + ", id=" + id + ", rok=" + rok + ", grupa=" + grupa
				+ ", wydawca=" + wydawca + ", tytul=" + tytul + ", tytulRozdzialu=" + tytulRozdzialu + ", autorzy="
				+ autorzy + ", rokTomStrona=" + rokTomStrona + ", nazwaJednostki=" + nazwaJednostki
				+ ", nazwaJednostki1=" + nazwaJednostki1 + ", nazwaJednostki2=" + nazwaJednostki2 + ", liczbaPunktow="
				+ liczbaPunktow + '}';
	}
}
