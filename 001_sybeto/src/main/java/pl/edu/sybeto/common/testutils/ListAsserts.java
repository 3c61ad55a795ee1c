package pl.edu.sybeto.common.testutils;

import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asserts for list
 *
 */
public class ListAsserts {
	private static Logger logger = LoggerFactory.getLogger(ListAsserts.class);

	/**
	 * Asserts that list (type T) is sorted for given comparator
	 */
	public static <T> void assertListSorted(String message, List<T> list, Comparator<T> comparator) {
		Assert.assertTrue(message, isListSorted(list, comparator));
    }

	/**
	 * Asserts that list (type T) is sorted for given comparator
	 */
	public static <T> void assertListSorted(List<T> list, Comparator<T> comparator) {
		Assert.assertTrue(isListSorted(list, comparator));
    }

	/**
	 * Asserts that list (type T) is reverse sorted for given comparator
	 */
	public static <T> void assertListReverseSorted(String message, List<T> list, Comparator<T> comparator) {
		Assert.assertTrue(message, isListReverseSorted(list, comparator));
    }

	/**
	 * Asserts that list (type T) is reverse sorted for given comparator
	 */
	public static <T> void assertListReverseSorted(List<T> list, Comparator<T> comparator) {
		Assert.assertTrue(isListReverseSorted(list, comparator));
    }

	//------------------------ PRIVATE --------------------------

	private static <T> boolean  isListSorted(List<T> list, Comparator<T> comparator) {
    	// Empty and single-element lists pass, because size()-1 leaves no pairs. Equal neighbours
    	// pass too, since only compare > 0 fails.
    	for ( int i = 0; i < list.size() - 1; i ++)  {
    		T current = list.get(i);
    		T next    = list.get(i+1);

			// Uses get(i) for each pair, so for a LinkedList the check is quadratic in list size.
			logger.debug("i={}",i);
			logger.debug("cur={} next={}",current, next);
    		if (	comparator.compare(current, next) > 0) {
    			logger.debug("ret false");
    			return false;
    		}
    	}
    	return true;
	}

	private static <T> boolean isListReverseSorted(List<T> list,	final Comparator<T> comparator) {
		// Delegates to isListSorted, so both checks share the same loop and logging.
		Comparator<T> reversedComparator = new ReversedComparator<T>(comparator);
		return isListSorted(list, reversedComparator);
	}
}
