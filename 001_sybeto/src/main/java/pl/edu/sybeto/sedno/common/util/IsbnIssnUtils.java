/*
 * Cleans catalogue titles and normalizes ISBN and ISSN strings so that records can be compared,
 * and validates ISBN-10 and ISBN-13 check digits. Each static pattern table is paired with a check
 * method, which reports whether any pattern occurs, and a remove method, which cuts the title at
 * the first pattern found in array order. The public entry removeAllRedactorPrefixSuffixFromTitle
 * strips, in this order, page counts, a "w:" marker, one kind of editor note, filler phrases and
 * one trailing punctuation mark. normalizeTitle and removeAPWC strip punctuation and digits here,
 * then hand accent removal and word filtering to LenientLevenshteinDistance.
 */
package pl.edu.sybeto.sedno.common.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

public class IsbnIssnUtils {
	private static final Logger logger = LoggerFactory.getLogger(IsbnIssnUtils.class);
	
	/**
	 * Markers that open a trailing editor note. Both the title and the marker are lowercased
	 * before searching, and the title is cut before the first entry in array order that occurs,
	 * not before the earliest position, so reordering entries changes the results.
	 */
	private static String[] prefixesOfSuffix = {
		" Wybór i red.",
		"/ [noty biograficzne",
		  "(red. naukowa ",
		  "(red. nauk. ",
		  "/ (red. nauk.)",
		  "/ [red. nauk.",
		  ". Studia i materiały, pr. zb. pod red.",
		  ". Raport wstępny pod. red.",
		  "/ [zespół red.: ",
		  "/ [katalog: red.",
		  "/ [aut.",
		  ". Aut.",
		  ". [Aut.",
		  "/ ed.",
		  "(ed. by", "(ed. ",
		  "/ oprac.", ", oprac.", "(oprac.",
		  ": praca zbiorowa", ", praca zbiorowa", "/ praca zbiorowa", "- praca zbiorowa", "/ Praca zbiorowa", "(praca zbiorowa",
		  " (pr. zb.",
		  ". Pod. red.", " pr. zb. pod red", ". Praca zbiorowa pod red.", ". (Red. ", "Praca zbiorowa. Pod red. ", "(Praca zbiorowa pod red.",
		  ", monografia pod redakcja",
		  ". Zesp. red.", ". Monografia pod red", " Monografia naukowa pod red",
		  ". (Praca zbiorowa pod red.", ": monografia / pod red.", "/ pod red", "(pod red.", "( pod red.", "pod red.", ", ( red.", ",  red.", ".  red.",
		  "/ red.", "/ red.:", "/ [pod red", "? Pod red. ", ". Pod red", ", Praca zbiorowa pod red", ", pod red.", " pod. red.",
		  "/ Red.nauk.", "[red.", "(Ed", "/ ed.", "/ Red.", "pod. Red. ", "Pod. red.", "(eds", ": monografia", "[Red.", ".Red.", ", Red:", ". Red:", ". Redakcja naukowa",
		  "/red.", ": monografia dydaktyczno-naukowa", "? Red." , ",(red.) ", ".( red.", ",red.", ", Red.", ". Red.", ", red.", ", red, ", "/ [red.",
		  ", (red.",
          "/ red.:",
		  "(red. "
		  
	};
	
	/**
	 * Markers that close a leading editor section; the text after the marker is kept. They are
	 * searched in the lowercased title without lowercasing the marker, so they only match as
	 * written in lowercase.
	 */
	private static String[] suffixesOfPrefix = {
	  "(red.). ", "(red.),", "(red.) -",  "(red.):", "(red). ", "(red),", "(red):", "(red) -", "red.].", "red.],", "( red.):", "(ed.),q", "(red. naukowa):", " (red. nauk.),"
	};
	
	/**
	 * Markers that count only when they end the title. Only the first occurrence is tested, so a
	 * marker that also appears earlier in the title is not detected.
	 */
	private static String[] suffixesOfSuffix = {
			"(red.).", "(red.)", "(red).", "(red)", "(eds.)", "/red./", "(ed.)", "red.", ", red.)",
			"(red.), t. 1"
	};
	
	
	/**
	 * Keys are the spaced literals used with contains; values are the regex-escaped forms passed
	 * to split. The keys are visited in HashMap order, not insertion order.
	 */
	private static Map<String, String> infixes = new HashMap<String, String>();
	
	static{
		infixes.put(" (red.) ", "\\(red.\\)");
		infixes.put(" (red. nauk.) ", "\\(red. nauk.\\)");
	}
	

	/**
	 * Compared against the lowercased title, so "W:" and "[W:]" also match.
	 */
	private static String[] additionalWPrefixes = {"w:", "[w:]"};
	private static String[] additionalWInTheMiddle = {" w:", " [w:]"};
	private static String[] pages =   {"[ss.", " ss."};
	/**
	 * Phrases are matched against the lowercased title, so they must be written in lowercase here.
	 */
	private static String[] extraWords = {": wybrane zagadnienia", "- wybrane zagadnienia", "(wybrane zagadnienia)", ". wybrane zagadnienia.", ": zagadnienia wybrane", " - zagadnienia wybrane", 
		"(zagadnienia wybrane)", ". zagadnienia wybrane", ": praca zbiorowa", ". praca zbiorowa"};
	
	/**
	 * Unlike extraWords, the text from one of these markers to the end of the title is dropped.
	 */
	private static String[] extraWordMonograph = {"[monografia]", "(monografia)", ". monografia", ": monografia", "- monografia"};
	
	
	
	/**
	 * checks if title contains the information about reduktors
	 * separated by infix ( infixes map )
	 * 
	 * @param title
	 * @return
	 */
	private static boolean checkTitleContainsRedactorsInSymetricCase(String title){
		
		for(String infix : infixes.keySet()){
			if(title.contains(infix)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * removes the infix sepatated reductor information from title, containing two sides of information - title or reductor
	 * a side that looks like a surname (contains "ski"/"ska") and is not longer than the other one is dropped,
	 * otherwise the longer side is returned
	 * 
	 * @param title
	 * @return
	 */
	private static String removeRedactorsFromTitleSymetricCase(String title){
		for(String infix : infixes.keySet()){
			if(title.contains(infix)){
				// The split keeps the spaces of the key, so both parts may carry leading or
				// trailing blanks; the caller trims the final result.
				String[] parts = title.split(infixes.get(infix));
				// Example: "Kowalski (red.) Dzieje Polski" gives "Kowalski " (9 chars) and "
				// Dzieje Polski" (14 chars). The first part contains "ski" and is not longer, so "
				// Dzieje Polski" is returned, even though it contains "ski" too.
				if((parts[0].contains("ski") || parts[0].contains("ska")) && (parts[0].length() <= parts[1].length())){
					return parts[1];
				}
				if((parts[1].contains("ski") || parts[1].contains("ska")) && (parts[1].length() <= parts[0].length())){
					return parts[0];
				}
				// When neither side is picked by the surname test, the longer side is taken as the
				// title and ties go to the second part.
				if(parts[0].length() <= parts[1].length()){
					return parts[1];
				} else {
					return parts[0];
				}
				
			}
		}
		return title;
	}
	
	
	private static boolean checkTitleContainsAdditionalWInTheMiddle(String title){
		for(String infix : additionalWInTheMiddle){
			if(title.toLowerCase().contains(infix)){
				return true;
			}
		}
		
		return false;
	}
	
	private static String removeAdditionalWInTheMidlleOfTitle(String title){
		for(String infix : additionalWInTheMiddle){
			// The match is found in the lowercased title, but the index is used on the original.
			// Everything up to and including the marker is dropped. Example: "Rozdział. W: Księga"
			// yields "Księga".
			int index = title.toLowerCase().indexOf(infix);
			if(index != -1){
				return title.substring(index+infix.length()).trim();
			}
		}
		return title;
	}
	
	
	/**
	 * check if the title starts with additonal w prefixes ( w: , [w:] etc)
	 * @param title
	 * @return
	 */
	private static boolean checkTitleStartsWithAdditionalW(String title){
		for(String prefix : additionalWPrefixes){
			if(title.toLowerCase().startsWith(prefix)){
				return true;
			}
		}
		
		return false;
	}
	
	private static String removeAdditionalWFromTitlePreffix(String title){
		for(String prefix : additionalWPrefixes){
			if(title.toLowerCase().startsWith(prefix)){
				return title.substring(prefix.length()).trim();
			}
		}
		
		return title;
	}
	
	/**
	 * checks if title contains the extra words from extraWords list
	 * @param title
	 * @return
	 */
	private static boolean checkTitleContainsExtraWords(String title){
		for(String words : extraWords){
			if(title.toLowerCase().contains(words)){
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean checkTitleContainsExtraWordMonograph(String title){
		for(String word : extraWordMonograph){
			if(title.toLowerCase().contains(word)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * removes the extra words from title, if they appears
	 * Title without the words is returned
	 * 
	 * @param title
	 * @return
	 */
	private static String removeExtraWordsFromTitle(String title){
		for(String words : extraWords){
			// Only the first listed phrase found is removed, and only its first occurrence; text
			// on both sides is kept.
			if(title.toLowerCase().contains(words)){
				int i = title.toLowerCase().indexOf(words);
				return (title.substring(0, i) + title.substring(i + words.length())).trim();
			}
		}
		
		return title;
	}
	
	private static String removeExtraWordMonographFromTitle(String title){
		for(String word : extraWordMonograph){
			// Everything from the marker to the end is dropped, so "Prawo [monografia] t. 2"
			// becomes "Prawo".
			int index = title.toLowerCase().indexOf(word);
			if(index != -1){
				return title.substring(0,index).trim();
			}
		}
		return title;
	}
	
	/**
	 * replaces &quot; entities in the nukat title with "
	 * 
	 * @param title
	 * @return
	 */
	public static String removeQuotsFromNukatTitleOrPublisher(String title){
		return title.replaceAll("&quot;", "\"");
	}
	
	/**
	 * normalize the isbn - removes the whitespaces, ISBN labels and dashes and converts to uppercase
	 * 
	 * also removes everything after the first comma ( ISBN 83-02-011453 w.,s) 
	 * 
	 * @param isbn
	 * @return
	 */
	public static String normalizeISBN(String isbn){
		if(isbn == null) return null;
		// Text after the first comma is discarded, so "ISBN 83-02-011453 w.,s" keeps only "ISBN
		// 83-02-011453 w.".
		if(isbn.indexOf(",") != -1){
			int index = isbn.indexOf(",");
			isbn = isbn.substring(0, index);
		}
		// Whitespace is removed before the labels, so "ISBN 83..." becomes "ISBN83..." and the
		// label still matches. At each position the alternation tries "ISBN:" before the bare
		// "ISBN", so the colon is consumed as well. Uppercasing turns a trailing "x" check digit
		// into "X", the form getIntegerValueOf accepts. En dashes become hyphens, and all hyphens
		// are then removed.
		return isbn.replaceAll("\\s", "").toUpperCase().replaceAll("(ISBN:)|(ISBN-10:)|(ISBN-13:)|(ISBN)", "").replace("–", "-").replace("-", "").trim();
	}
	
	/**
	 * normalize the ISSN - removes the whitespaces, ISSN labels and dashes and converts to uppercase
	 * 
	 * @param issn
	 * @return
	 */
	public static String normalizeISSN(String issn){
		if(issn == null) return null;
		// Same pipeline as normalizeISBN without the comma cut. The trim is not needed because all
		// whitespace is already removed.
		return issn.replaceAll("\\s", "").toUpperCase().replaceAll("(ISSN:)|(ISSN)", "").replace("–", "-").replace("-", "");
	}
	
	
	public static boolean checkContainsRedactorOrOtherAdditionalWordsInTitle(String title){
		// Wider than checkContainsRedactorInTitle: also true for page counts, filler phrases,
		// monograph markers and a leading "w:".
		return (title.contains("(red.") || checkContainsRedactorPrefixOfSuffixInTitle(title) || checkContainsRedactorSuffixOfPrefixInTitle(title) 
				|| checkContainsRedactorSuffixOfSuffixInTitle(title) || checkTitleContainsPages(title) || checkTitleContainsExtraWords(title) || checkTitleStartsWithAdditionalW(title) || checkTitleContainsExtraWordMonograph(title) || checkTitleContainsRedactorsInSymetricCase(title));
		
	}
	
	public static boolean checkContainsRedactorInTitle(String title){
		return (title.contains("(red.") || checkContainsRedactorPrefixOfSuffixInTitle(title) || checkContainsRedactorSuffixOfPrefixInTitle(title) 
				|| checkContainsRedactorSuffixOfSuffixInTitle(title) || checkTitleContainsRedactorsInSymetricCase(title));
	}
	
	private static boolean checkTitleContainsPages(String title){
		for(String page : pages){
			if(title.contains(page)){
				return true;
			}
		}
		
		return false;
	}
	
	private static String removePagesFromTitle(String title){
		for(String page : pages){
			if(title.contains(page)){
				// Everything from the first page marker found onward is dropped. The search is
				// case-sensitive, unlike most other checks.
				return title.substring(0, title.indexOf(page)).trim();
			}
		}
		
		return title;
	}
	
	private static boolean checkContainsRedactorPrefixOfSuffixInTitle(String title){
		for(String prefix : prefixesOfSuffix){
			int i = title.toLowerCase().indexOf(prefix.toLowerCase());
			if(i != -1){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Case-sensitive. The caller must ensure the marker occurs, otherwise indexOf yields -1 and
	 * substring throws.
	 */
	private static String removeRedactorSuffixFromTitle(String title, String prefixOfSuffix){
		return title.substring(0, title.indexOf(prefixOfSuffix)).trim();
	}
	
	public static String removeRedactorSuffixFromTitle(String title){
		for(String prefix : prefixesOfSuffix){
			int i = title.toLowerCase().indexOf(prefix.toLowerCase());
			if(i != -1){
				return title.substring(0, i).trim();
			}
		}
		return title;
	}
	
	
	private static boolean checkContainsRedactorSuffixOfPrefixInTitle(String title){
		for(String suffix : suffixesOfPrefix){
			int i = title.toLowerCase().indexOf(suffix);
			if(i != -1){
				// At least four characters must follow the marker, so a marker at the very end is
				// not treated as closing a leading section. Example: "Kowalski (red.): Historia"
				// has the 7-char marker at 9 and length 25, and 9 < 25-7-3=15.
				if(i < (title.length() - suffix.length() - 3)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	private static String removeRedactorPrefixFromTitle(String title){
		for(String suffix : suffixesOfPrefix){
			int i = title.toLowerCase().indexOf(suffix);
			if(i != -1){
				if(i < (title.length() - suffix.length() - 3)){
					return title.substring(i+ suffix.length()).trim();
				}
			}
		}
		
		return title;
	}
	
	private static boolean checkContainsRedactorSuffixOfSuffixInTitle(String title){
		for(String suffix : suffixesOfSuffix){
			int i = title.toLowerCase().indexOf(suffix);
			if(i != -1){
				if(i + suffix.length() == title.length()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	private static String removeRedactorSuffixSuffixFromTitle(String title){
		// The cut is at the earliest of these characters anywhere in the title, not at the marker.
		// "Prawo karne (red.)" gives "Prawo karne", but "Prawo, karne (red.)" gives only "Prawo".
		String[] puncts = {".", ";", ",", ":", "-", "/", "?", "("};
		int index = title.length();
		for(String punct : puncts){
			int i = title.indexOf(punct);
			if((i != -1) && ( i < index)){
				index = i;
			}
		}
		
		return title.substring(0, index).trim();
	}
	
	
	
	private static String removeRedactorPrefixFromTitle(String title, String suffixOfPrefix){
		// Case-sensitive. The marker must occur in the title; with -1 the cut would start just
		// after index -1 plus its length.
		return title.substring(title.indexOf(suffixOfPrefix)+suffixOfPrefix.length()).trim();
	}
	
	
	public static String removeAllRedactorPrefixSuffixFromTitle(String title){
		// Titles with none of the known markers are returned unchanged, without trimming.
		if(!checkContainsRedactorOrOtherAdditionalWordsInTitle(title) && !checkTitleContainsAdditionalWInTheMiddle(title)) return title;
		
		String correctTitle = title;
		
		if(checkTitleContainsPages(title)){
			title = removePagesFromTitle(title);
		}
		
		// Only one "w:" marker is handled, and a leading one takes precedence over one in the
		// middle.
		if(checkTitleStartsWithAdditionalW(title)){
			title = removeAdditionalWFromTitlePreffix(title);
		} else if(checkTitleContainsAdditionalWInTheMiddle(title)){
			title = removeAdditionalWInTheMidlleOfTitle(title);
		}
		
		correctTitle = title;
		
		// A scientific-editor note is handled first by the symmetric split, then as a leading
		// section, then as a trailing note. If none of these matches, the title stays as it is
		// after the page and "w:" steps.
		if(title.contains("(red. nauk")){
			if(checkTitleContainsRedactorsInSymetricCase(title)){
				correctTitle = removeRedactorsFromTitleSymetricCase(title);
			} else if(checkContainsRedactorSuffixOfPrefixInTitle(title)){
				correctTitle = removeRedactorPrefixFromTitle(title);
			} else if(checkContainsRedactorPrefixOfSuffixInTitle(title)){
				correctTitle = removeRedactorSuffixFromTitle(title);
			}
		} else if(checkContainsRedactorSuffixOfSuffixInTitle(title)){
			correctTitle = removeRedactorSuffixSuffixFromTitle(title);
		} else {
		
			// ". (red." followed by none of the listed continuations is read as the start of a
			// trailing note and cut off. Example: "Historia Polski. (red. J. Nowak)" gives
			// "Historia Polski".
			if(title.contains(". (red.") && 
					(!title.contains(". (red.).")) &&
					(!title.contains(". (red.): ")) &&
					(!title.contains(". (red.) ")) &&
					(!title.contains(". (red.), ")) &&
					(!title.contains(". (red.); ")) &&
					(!title.contains(". (red.) - "))){
				correctTitle = removeRedactorSuffixFromTitle(title, ". (red.");
			} else if(title.contains(" (red.") && 
					(!title.contains(" (red.). ")) &&
					(!title.contains(" (red.): ")) &&
					(!title.contains(" (red.), ")) &&
					(!title.contains(" (red.); ")) &&
					(!title.contains(" (red.) - ")) &&
					(!title.contains(" (red.) "))){
				// Same rule as above for " (red." without a preceding period. The exclusion of "
				// (red.) " also covers the ". " and ", " forms listed before it.
				correctTitle = removeRedactorSuffixFromTitle(title, " (red.");
			} else if(title.contains(". (red.") && 
					(title.contains(". (red.). "))){
				// Here "(red.)." closes a leading list of editors, so the text after it is kept.
				// Example: "Nowak J. (red.). Prawo" gives "Prawo".
				correctTitle = removeRedactorPrefixFromTitle(title, ". (red.).");
			} else if(title.contains(". (red.") && 
					(title.contains(". (red.): "))){
				correctTitle = removeRedactorPrefixFromTitle(title, ". (red.):");
			} else if(title.contains(" (red.") && 
					(title.contains(" (red.). "))){
				correctTitle = removeRedactorPrefixFromTitle(title, " (red.).");
			} else if(title.contains(" (red.") && 
					(title.contains(" (red.): "))){
				correctTitle = removeRedactorPrefixFromTitle(title, " (red.):");
			}else if(checkContainsRedactorPrefixOfSuffixInTitle(title)){
				// The explicit "(red." forms did not apply, so the generic tables are tried:
				// trailing markers first, then leading ones, then the symmetric split.
				correctTitle = removeRedactorSuffixFromTitle(title);
			} else if(checkContainsRedactorSuffixOfPrefixInTitle(title)){
				correctTitle = removeRedactorPrefixFromTitle(title);
			} else if(checkTitleContainsRedactorsInSymetricCase(title)){
				correctTitle = removeRedactorsFromTitleSymetricCase(title);
			}
		}
		
		
		// Filler phrases are removed after the editor step, from the already shortened title.
		if(checkTitleContainsExtraWords(correctTitle)){
			correctTitle = removeExtraWordsFromTitle(correctTitle);
		}
		if(checkTitleContainsExtraWordMonograph(correctTitle)){
			correctTitle = removeExtraWordMonographFromTitle(correctTitle);
		}
		
		correctTitle = correctTitle.trim();
		
		// Drops one trailing period, comma or slash, but keeps a title ending in "w." intact.
		if((correctTitle.endsWith(".") || correctTitle.endsWith(",") || correctTitle.endsWith("/"))  && !correctTitle.endsWith("w.")){
			correctTitle = correctTitle.substring(0, correctTitle.length()-1).trim();
		}
		
		return correctTitle;
		
	}
	

	
	
	public static String removeSemicolonsAndQuotationMarks(String str){
		//usuwanie średników i cudzysłowów
		return str.replaceAll(";", "").replaceAll("^\"|\"$", "").replaceAll("(„)|(”)", "");
	}
	
	/**
	 * converts the title to the lowercase and removes punctations
	 * 
	 * 
	 * @param str
	 * @return
	 */
	public static String normalizeTitle(String str) {
		
		// Lowercasing comes first, so every later step works on lowercase text.
		return removeAccents(removePunctation(str.toLowerCase()));
	}
	
	/**
	 * removes the accents - ą -> a, ę -> e etc
	 * 
	 * @param str
	 * @return
	 */
	public static String removeAccents(String str){
		return LenientLevenshteinDistance.removeAccents(str);
	}
	
	/**
	 * removes punctuation signs ()/:; etc and digits
	 * 
	 * @param str
	 * @return
	 */
	public static String removePunctation(String str){		
		// Hyphens are padded with spaces and then removed as punctuation, so "pol-ang" leaves a
		// gap instead of joining the words. \p{Punct} covers ASCII only, so the typographic quotes
		// are listed separately. "quot" removes leftovers of the &quot; entity.
		return str.replace("–", "-").replace("-", " - ").replaceAll("\\p{Punct}|(„)|(”)|(quot)", "").replaceAll("\\d", "");
	}
	
	/**
	 * method removes articles, prepositions, words like czesc, wydanie, pytanie etc
	 * 
	 * @param text
	 * @return
	 */
	public static String removeAPWC(String text) {
		// The word filter receives text with punctuation and digits already stripped.
		text = removePunctation(text);
		return LenientLevenshteinDistance.filterAPWC(text);
	}
	
	/**
	 * checks the isbn correctness against the ISBN modulo formula
	 * checks both ISBN-10 and ISBN-13
	 * 
	 * @param isbn
	 * @return
	 */
	public static boolean checkIsbnCorrectness(String isbn){
		try{
			String normIsbn = normalizeISBN(isbn);
			// Only the normalized length selects the algorithm; any length other than 10 or 13 is
			// rejected.
			if(normIsbn.length() == 10){
				return checkIsbnCorrectness10(normIsbn);
			} else if(normIsbn.length() == 13){
				return checkIsbnCorrectness13(normIsbn);
			}
			return false;
		}catch(NumberFormatException e){
			logger.error("incorrect ISBN! " + isbn);
			return false;
		}
	}
	
	private static boolean checkIsbnCorrectness10(String isbn){
		int checksum = 0;
		for(int i = 0; i < 9; i++){	
			// Weights run from 1 to 9. Example: 030640615 gives 0+6+0+24+20+0+42+8+45=145, and 145
			// mod 11 = 2, which matches check digit 2. A remainder of 10 matches "X".
			checksum += getIntegerValueOf(isbn.substring(i, i+1))*(i+1);			
		}
		checksum %= 11;
		if(checksum == getIntegerValueOf(isbn.substring(9, 10))){
			return true;
		}
		
		return false;
	}
	
	private static boolean checkIsbnCorrectness13(String isbn){
		// Only the 978 and 979 prefixes are accepted as ISBN-13.
		if(!isbn.substring(0, 3).equals("978") && !isbn.substring(0,3).equals("979")){
			return false;
		}
		int checksum = 0;
		for(int i =0; i < 12; i++){
			// Digits in even positions have weight 1, odd positions weight 3. Example:
			// 978030640615 sums to 93, and 10 - 93 mod 10 = 7 matches check digit 7.
			if(i % 2 == 0){
				checksum += getIntegerValueOf(isbn.substring(i, i+1))*1;
			} else {
				checksum += getIntegerValueOf(isbn.substring(i, i+1))*3;
			}
		}
		checksum %= 10;
		checksum = 10 - checksum;
		// The second modulo maps a sum divisible by 10 to check digit 0 instead of 10.
		checksum %= 10;
		if(checksum == getIntegerValueOf(isbn.substring(12, 13))){
			return true;
		}
		
		return false;
	}
	
	protected static int getIntegerValueOf(String s){
		// "X" stands for 10, so a check digit of "X" can match a remainder of 10. Any other
		// character that is not a digit makes Integer.valueOf throw NumberFormatException.
		if(s.equals("X")){
			return 10;
		}
		return Integer.valueOf(s);
	}
	
	
}
