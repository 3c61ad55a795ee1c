package pl.edu.sybeto.sedno.service.duplicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers for building word-dropping title queries. Not instantiable.
 */
public class AuxStringOperations {
	
	private static Comparator<List<String>> dictStringListComparator = new DictStringListComparator();
	
	private AuxStringOperations() {
	}
	
	// --------------------

	/** Split a string */
	public static List<String> split(String str, String regex) {
		List<String> result = new ArrayList<String>();
		if (str != null) {
			String[] split = str.split(regex);
			for (String s : split) {
				// Empty tokens are dropped: split("a  b", " ") gives [a, b]. A null string gives
				// an empty list.
				if (!"".equals(s)) {
					result.add(s); }
			}
		}
		return result; 
	}

	// --------------------
	
	/** Join a list of Strings into a single String */
	public static String join(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		// A null list joins to "".
		if (list != null) {
			boolean first = true;
			for (String s : list) {
				if (!first) {
					sb.append(separator); }
				first = false;
				sb.append(s);
			}
		}
		return sb.toString();
	}

	// --------------------
	
	/** For a given list, gets all sub lists after removing one element.
	 * E.g. (1, 2, 3, 4) -> [ (1, 2, 3), (1, 2, 4), (1, 3, 4), (2, 3, 4) ] */
	public static List<List<String>> removeSingleWord(List<String> input) {
		List<List<String>> result = new ArrayList<List<String>>();
		if (input != null) {
			// Runs from the last index down, so (1, 2, 3) gives (1, 2), (1, 3), (2, 3). A one-word
			// list gives nothing, because empty results are skipped.
			for (int i = input.size()-1; i >= 0; i--) {
				// Works on a copy so the caller's list is not modified.
				List<String> t = clone(input);
				t.remove(i);
				if (!t.isEmpty()) {
					result.add(t); }
			}
		}
		return result;
	}
	
	// --------------------
	
	/** For a given list of lists, gets all sub lists after removing one element.
	 * E.g. [(1, 2, 3, 4)] -> [ (1, 2, 3), (1, 2, 4), (1, 3, 4), (2, 3, 4) ].
	 * Repeating subexpressions are ignored and not returned again. */
	public static List<List<String>> removeWord(List<List<String>> input) {
		List<List<String>> result = new ArrayList<List<String>>();
		// Deduplicates by element values using the comparator. The output keeps the order in which
		// each sublist first appeared.
		Set<List<String>> resultSet = new TreeSet<List<String>>(getDictStringListComparator());
		if (input != null) {
			for (List<String> subList : input) {
				List<List<String>> newSubList = removeSingleWord(subList);
				for (List<String> rsl : newSubList) {
					// Example: [(1, 2, 3), (1, 2, 4)] both produce (1, 2), which is returned once.
					if (!resultSet.contains(rsl)) {
						result.add(rsl);
						resultSet.add(rsl);
					}
				}
			}
		}
		return result;
	}
	
	// --------------------
	
	/** Dictionary-ish comparator for List of Strings */
	private static class DictStringListComparator implements Comparator<List<String>> {

		@Override
		public int compare(List<String> listA, List<String> listB) {
			listA = emptyIfNull(listA);
			listB = emptyIfNull(listB);
			for (int i=0; i<Math.min(listA.size(), listB.size()); ++i) {
				// A null element inside a list throws a NullPointerException.
				int compare = listA.get(i).compareTo(listB.get(i));
				if (compare != 0) {
					return compare; }
			}
			// both lists are either equal up to min(...) or one list A is a prefix of list B 
			if (listA.size() > listB.size()) {
				// A list that is a prefix of the other sorts first: (a) < (a, b).
				return 1; }
			else if (listA.size() < listB.size()) {
				return -1; }
			else {
				return 0; }
		}

		private List<String> emptyIfNull(List<String> list) {
			return list != null ? list : new ArrayList<String>();
		}
		
	}

	// --------------------
	
	public static Comparator<List<String>> getDictStringListComparator() {
		return dictStringListComparator;
	}
	
	// --------------------
	
	/** Create a copy of the input list */
	public static List<String> clone(List<String> source) {
		// Shallow copy that always returns a new ArrayList. Null stays null.
		if (source != null) {
			List<String> result = new ArrayList<String>();
			for (String s : source) {
				result.add(s); }
			return result; }
		else {
			// source is null
			return null;
		}
	}
	
	
	
	// --------------------
	
	/** Normalizes a title (removed repeating white spaces and so on.
	 *  Converts Polish-style characters to ASCII, converts everything to uppercase. */
	public static String normalizeTitle(String title) {
		if (title == null) {
			return null; }
		String result = StringUtils.trim(title);
		// Collapses any whitespace run, including tabs and newlines, into one space. Example: "  a
		// \t b " becomes "A B".
		result = result.replaceAll("\\s+", " ");
		result = replacePolishChars(result);
		result = result.toUpperCase();
		return result;
	}

	// --------------------	

	/** Converts Polish-style characters to vanilla ASCII */
	public static String replacePolishChars(String str) {
		// Only the letters listed here are mapped. Any other non-ASCII character passes through
		// unchanged.
		String result = str;
		result = StringUtils.replace(result, "ą", "a");
		result = StringUtils.replace(result, "Ą", "A");
		result = StringUtils.replace(result, "Ć", "C");
		result = StringUtils.replace(result, "ć", "c");
		result = StringUtils.replace(result, "Ę", "E");
		result = StringUtils.replace(result, "ę", "e");
		result = StringUtils.replace(result, "Ł", "L");
		result = StringUtils.replace(result, "ł", "l");
		result = StringUtils.replace(result, "Ń", "N");
		result = StringUtils.replace(result, "ń", "n");
		result = StringUtils.replace(result, "Ó", "O");
		result = StringUtils.replace(result, "ó", "o");
		result = StringUtils.replace(result, "Ś", "S");
		result = StringUtils.replace(result, "ś", "s");
		result = StringUtils.replace(result, "Ż", "Z");
		result = StringUtils.replace(result, "ż", "z");
		result = StringUtils.replace(result, "Ź", "Z");
		result = StringUtils.replace(result, "ź", "z");
		return result;
	}
	
}
