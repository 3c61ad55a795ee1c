/*
 * Treats two full names as matching when their initials line up in one of four patterns. These
 * patterns cover names written in either order and names with extra middle parts. Each name is
 * first reduced to a list of uppercase initials.
 */
package pl.edu.sybeto.sedno.service.similarity;

import java.util.List;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;

/**
 * Checks whether two full names match by comparing their initials.
 */
public class InitialsCheckerImpl implements FullNamesChecker {
	
	
	//************************ CONSTS ***************************
	
	private static final String REGEX_NOLETTERS = "[^a-zA-Z]";
	
	
	@Override
	public boolean checkFullNames(String fullNameA, String fullNameB) {
		List<String> initialsA = computeInitials(fullNameA);
		List<String> initialsB = computeInitials(fullNameB);
		
		// Fewer than two initials on either side never matches, and this check also keeps the
		// get(0) and get(1) calls below in range.
		if (initialsA.size() < 2 || initialsB.size() < 2) {
			return false;
		}

		
		String a1 = initialsA.get(0);
		String a2 = initialsA.get(1);
		String aM = initialsA.get(initialsA.size()-1);
		
		String b1 = initialsB.get(0);
		String b2 = initialsB.get(1);
		String bN = initialsB.get(initialsB.size()-1);
		
		// case ITK: A1 = B1 && AM = BN
		if ((a1.equals(b1)) && (aM.equals(bN))) {
			// "Jan Maria Kowalski" [J, M, K] matches "J. Kowalski" [J, K] here, since the first
			// and last initials agree.
			return true;
		}
		
		// case ITK: A1 = B2 && AM = B1  
		if ((a1.equals(b2)) && (aM.equals(b1))) {
			// Reached for "Jan Kowalski" [J, K] against "Kowalski Jan" [K, J]: A1 = B2 = J and AM
			// = B1 = K.
			return true;
		}

				
		// case IFK: A1 = B1 && A2 = B2  
		if ((a1.equals(b1)) && (a2.equals(b2))) {
			return true;
		}
		
		// case IFK: A1 = BN && A2 = B1  
		if ((a1.equals(bN)) && (a2.equals(b1))) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * The name first passes through replacePolishChars and is then split with a pattern that
	 * treats every character outside a-z and A-Z as a break. Each piece is then cut to its first
	 * character and uppercased.
	 */
	private static List<String> computeInitials(String fullPersonName) {
		String fullName = AuxStringOperations.replacePolishChars(fullPersonName);
		List<String> initials = AuxStringOperations.split(fullName, REGEX_NOLETTERS);
		initials = FuncTools.mapList(initials, new MapFunction<String, String>() {
			@Override public String apply(String string) {
				return string.substring(0, 1);
			}
		});
		initials = FuncTools.mapList(initials, new MapFunction<String, String>() {
			@Override public String apply(String string) {
				return string.toUpperCase();
			}
		});
		
		return initials;
	}

}
