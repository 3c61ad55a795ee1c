/*
 * Publication record that adds journal fields and a maximum points value to the shared Work
 * fields, and classifies the free-text year/volume/page string as it is stored. setRokTomStrona
 * trims and lower-cases that text, then tries a fixed list of regular expressions, most of them
 * built from getRok(). It counts the label of the first one that matches, and counts every call,
 * in the static ParseDataStats that all instances share. Because the patterns read getRok(),
 * setRok must be called before setRokTomStrona.
 */
package pl.edu.sybeto.sedno.mein.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Publication extends Work {

	private static Logger logger = LoggerFactory.getLogger(Publication.class);
	protected String czasopismo;
	protected String czasopismoMein;
	protected float maxLiczbaPunktow;
	public static List<String> unMatched = new ArrayList<String>();
	
	/**
	 * Static, so the counts add up across every Publication created in the process; callers read
	 * them through getExecStats.
	 */
	protected static ParseDataStats execStats      = new ParseDataStats();

	
	
	
	public static ParseDataStats getExecStats() {
		return execStats;
	}


	/**
	 * Replaces the shared collector for all instances, for example with a fresh ParseDataStats to
	 * restart the counts; later calls of setRokTomStrona record into the new one.
	 */
	public static void setExecStats(ParseDataStats execStats) {
		Publication.execStats = execStats;
	}


	public String getCzasopismo() {
		return czasopismo;
	}

	
	public void setCzasopismo(String czasopismo) {
		this.czasopismo = czasopismo;
	}
	
	
	public String getCzasopismoMein() {
		return czasopismoMein;
	}

	
	public void setCzasopismoMein(String czasopismoMein) {
		this.czasopismoMein = czasopismoMein;
	}

	
	public float getMaxLiczbaPunktow() {
		return maxLiczbaPunktow;
	}

	
	public void setMaxLiczbaPunktow(float maxLiczbaPunktow) {
		this.maxLiczbaPunktow = maxLiczbaPunktow;
	}

	
	/**
	 * Stores the given text and records how it is shaped. Patterns are tried in order and the
	 * noMatch flag lets only the first match count, so at most one label is added per call.
	 * String.matches must cover the whole string, so extra text before or after a pattern makes it
	 * fail.
	 */
	@Override
	public void setRokTomStrona(String rokTomStrona) {
	    // A null or empty value skips all normalisation and counting of labels and is stored as
	    // given; only the execution count below still grows.
	    if (!StringUtils.isEmpty(rokTomStrona)) {
    		rokTomStrona = rokTomStrona.trim();
    		// Trailing '.' or ',' is removed only when the trimmed text is longer than two
    		// characters, so a value like "5." keeps its dot and then fails the bare "\\d{1,3}"
    		// pattern.
    		if (rokTomStrona.length() > 2) {
    			if (rokTomStrona.endsWith(".") || rokTomStrona.endsWith(","))
    				rokTomStrona = rokTomStrona.substring(0, rokTomStrona.length() - 1);
    		}
    		// Lower-casing lets the patterns use only lower-case markers such as "s.", "str",
    		// "pp." and "t.", and it is also the form that gets stored.
    		rokTomStrona = rokTomStrona.toLowerCase();
    		
    		String regexp = "";
    		boolean noMatch = true;
    
    		// getRok() is an int joined into the pattern, so with rok 2008 this becomes
    		// "2008,\\s*\\d{1,3}\\s?-\\s?\\d{1,3}", matching "2008, 12-15" but not "2008, s.
    		// 12-15".
    		regexp="" + getRok() + ",\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, OD-DO");
    			noMatch = false;
    		}
    		
    		// Worked case with rok 2008: " 2008, S. 12-15. " is trimmed, loses its final dot and
    		// is lower-cased to "2008, s. 12-15"; the previous pattern fails at "s.", this one
    		// matches, so "ROK, s. OD-DO" is counted and no later pattern is tried.
    		regexp=""+getRok()+",\\s*s?s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, s. OD-DO");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+",\\s*str\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, str. OD-DO");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+",\\s*str\\.?\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, str. STRONA");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+",\\s*p?p\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, pp. OD-DO");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+",\\s*p?p\\.\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, pp. STRONA");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+"\\s*p?p\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK pp. OD-DO");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+",\\s*\\d{1,3}\\s*s";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, STRONA s");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+"\\s*:\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK: OD-DO");
    			noMatch = false;
    		}
    
    		// The leading \\w* in this and the other patterns that allow a word before the year
    		// matches only ASCII letters, digits and underscore, so a word with non-ASCII letters
    		// or spaces does not fit here.
    		regexp="\\w*,\\s*"+getRok()+",\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("MIASTO, ROK, OD-DO");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+"\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK s. OD-DO");
    			noMatch = false;
    		}
    
    		regexp=""+getRok()+",\\s*s\\.\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, s. STRONA");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+",\\s*t\\.\\s*\\w*,\\s*s\\.\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, t. TOMR, s. STRONA");
    			noMatch = false;
    		}
    		
    		// Volume here is one or two digits and pages up to three digits, so "2008, 3, 45-60"
    		// matches while a three-digit volume falls through to later patterns.
    		regexp=""+getRok()+",\\s*\\d{1,2},\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, TOM, OD-DO");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+",\\s*\\d{1,2},\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, TOM, STRONA");
    			noMatch = false;
    		}
    		
    		
    		regexp=""+getRok()+",\\s*\\d{1,3}\\s*str";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, STRONA str");
    			noMatch = false;
    		}
    		
    		regexp="\\w*\\s+"+getRok()+",\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("MIASTO ROK, s. OD-DO");
                noMatch = false;
            }
    
            regexp="\\w*\\s+"+getRok()+",\\s*s.?\\s*\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("MIASTO ROK, s. STRONA");
                noMatch = false;
            }
    
            regexp=""+getRok()+",\\s*str\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("ROK, str. OD-DO");
                noMatch = false;
            }
            
            regexp="\\w*,\\s*"+getRok()+",\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("MIASTO, ROK, s. OD-DO");
                noMatch = false;
            }
    
            
            // Both \\w* and ,? may match nothing, so a bare year such as "2008" is counted under
            // this label.
            regexp="\\w*,?\\s*"+getRok();
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("MIASTO, ROK");
                noMatch = false;
            }
            
            regexp=""+getRok()+",\\s*tom\\s*\\d{1,2}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("ROK, tom TOM");
                noMatch = false;
            }
    
            regexp=""+getRok()+",\\s*t\\.\\s*\\d{1,2}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("ROK, t. TOM");
                noMatch = false;
            }
            
            regexp=""+getRok()+",\\s*t\\.\\s*\\w*,\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("ROK, t. TOMR, s. OD-DO");
                noMatch = false;
            }
            
            
            regexp=""+getRok()+"\\s*t\\.\\s*\\d{1,2}\\s*s\\.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("ROK t. TOM s. OD-DO");
                noMatch = false;
            }
            
            
            regexp="\\w*,\\s*"+getRok()+",\\s*t\\.?\\s*\\d{1,2}\\.?\\s*s.?\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
            if (noMatch && rokTomStrona.matches(regexp)) {
                execStats.addStat("MIASTO, ROK, t. TOM. s. OD-DO");
                noMatch = false;
            }
            
    		regexp=""+getRok()+",\\s+\\d{1,3}\\s*";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK, STRONA");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+"\\s+\\d{1,3}\\s*";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK STRONA");
    			noMatch = false;
    		}
    		
    		regexp=""+getRok()+"\\s+\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK OD-DO");
    			noMatch = false;
    		}
    		
    		// From here on the patterns do not use getRok(), so text with only pages, for example
    		// "12-15" or "7", is still counted.
    		regexp="\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("OD-DO");
    			noMatch = false;
    		}
    		
    		regexp="\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("STRONA");
    			noMatch = false;
    		}
    		
    		// These four patterns take any "200" plus one digit, so with rok 2008 the text
    		// "2005,12" is still counted under "200Y, STRONA".
    		regexp="200\\d,\\s*\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("200Y, STRONA");
    			noMatch = false;
    		}
			
    		regexp="200\\d\\s+\\d{1,3}";
			if (noMatch && rokTomStrona.matches(regexp)) {
				execStats.addStat("200Y STRONA");
				noMatch = false;
			}
    		
    		regexp="200\\d,\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("200Y, s. OD-DO");
    			noMatch = false;
    		}
    		
    		regexp="200\\d\\s*s\\.\\s*\\d{1,3}\\s?-\\s?\\d{1,3}";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("200Y s. OD-DO");
    			noMatch = false;
    		}
    		
    		regexp="^" + Integer.toString(getRok()) + "$";
    		if (noMatch && rokTomStrona.matches(regexp)) {
    			execStats.addStat("ROK");
    			noMatch = false;
    		}
	
    	}
		// Counted on every call, including null or empty input, so the execution count minus the
		// sum of the label counts is the number of values no pattern accepted.
		execStats.addExec();
		// The normalised text is what gets stored, not the raw input.
		this.rokTomStrona = rokTomStrona;
	}

	
	
	/**
	 * Semicolon-separated name=value pairs; null fields print as "null". volume, pages, wydawca,
	 * institutionNPId and parsedAuthors are not included.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(this.id).append(";");
		sb.append("idJednostki=").append(this.idJednostki).append(";");
		sb.append("nazwaJednostki=").append(this.nazwaJednostki).append(";");
		sb.append("nazwaJednostki1=").append(this.nazwaJednostki1).append(";");
		sb.append("nazwaJednostki2=").append(this.nazwaJednostki2).append(";");
		sb.append("autorzy=").append(this.autorzy).append(";");
		sb.append("grupa=").append(this.grupa).append(";");
		sb.append("liczbaPunktow=").append(this.liczbaPunktow).append(";");
		sb.append("rokTomStrona=").append(this.rokTomStrona).append(";");
		sb.append("rok=").append(this.rok).append(";");
		sb.append("tytul=").append(this.tytul).append(";");
		sb.append("czasopismoMein=").append(this.czasopismoMein).append(";");
		sb.append("liczbaAutorow=").append(this.liczbaAutorow).append(";");
		sb.append("liczbaAutorowJendostki=").append(this.liczbaAutorowJednostki).append(";");
		sb.append("maxLiczbaPunktow=").append(this.maxLiczbaPunktow).append(";");
		sb.append("czasopismo=").append(this.czasopismo);
		return sb.toString();
	}
	
}
