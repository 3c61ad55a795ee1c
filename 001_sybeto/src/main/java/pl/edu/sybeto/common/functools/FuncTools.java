/*
 * Static helpers that filter, map, count and group Sets, Lists, arrays and Map values, each
 * building and returning a new collection without changing its input. Every operation has one
 * version taking this package's Filter or MapFunction, which holds the loop, and one taking a
 * Guava Predicate or Function, which wraps its argument through toFilter or toMapFunction and
 * delegates. A null input collection yields an empty result, false or zero; flatMapList gets this
 * behaviour through mapList.
 */
package pl.edu.sybeto.common.functools;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Various "functional-like" tools. 
 * 
 * 
 */
public class FuncTools {
	
	/**
	 * Private constructor: the class holds only static methods and is not meant to be
	 * instantiated.
	 */
	private FuncTools() {}
		
	public static <T> Set<T> filterSet(Set<T> inputSet, Filter<T> filter) {
		Set<T> result = new HashSet<T>();
		if (inputSet==null) return result;
		for (T value: inputSet) {
			if (filter.check(value)) result.add(value);
		}
		return result;
	}
	
	public static <T> Set<T> filterSet(Set<T> inputSet, Predicate<T> predicate) {
		return filterSet(inputSet, toFilter(predicate));
	}
	
	public static <T> List<T> filterList(List<T> inputList, Filter<T> filter) {		
		List<T> result = new ArrayList<T>();
		if (inputList==null) return result;
		for (T value: inputList) {
			if (filter.check(value)) result.add(value);
		}
		return result;
	}
	
	public static <T> List<T> filterList(List<T> inputList, Predicate<T> predicate) {		
		return filterList(inputList, toFilter(predicate));
	}
	
	public static <T> boolean atLeastOne(List<T> inputList, Filter<T> filter) {
		if (inputList==null) return false;
		for (T value: inputList) {
			if (filter.check(value)) return true;
		}
		return false;
	}
	
    public static <T> boolean atLeastOne(List<T> inputList, Predicate<T> predicate) {
        return atLeastOne(inputList, toFilter(predicate));
    }
	
	/**
	 * Results go into a HashSet, so elements that map to equal values collapse: mapping "a", "bb",
	 * "c" to their lengths gives the set {1, 2}, with 2 elements rather than 3.
	 */
	public static <T,U> Set<U> mapArrayToSet(T[] inputArray, MapFunction<T,U> mapFunction) {
		Set<U> result = new HashSet<U>();
		if (inputArray==null) return result;
		for (T value: inputArray) {
			result.add(mapFunction.apply(value));
		}
		return result;
	}
	
	public static <T,U> Set<U> mapArrayToSet(T[] inputArray, Function<T,U> function) {
		return mapArrayToSet(inputArray, toMapFunction(function));
	}
	
	public static <T,U> Set<U> mapSet(Set<T> inputSet, MapFunction<T,U> mapFunction) {
		Set<U> result = new HashSet<U>();
		if (inputSet==null) return result;
		for (T value: inputSet) {
			result.add(mapFunction.apply(value));
		}
		return result;
	}
	
	public static <T,U> Set<U> mapSet(Set<T> inputSet, Function<T,U> function) {
		return mapSet(inputSet, toMapFunction(function));
	}
	
	public static <T,U> List<U> mapList(List<T> inputList, MapFunction<T,U> mapFunction) {
		List<U> result = new ArrayList<U>();
		if (inputList==null) return result;
		for (T value: inputList) {
			result.add(mapFunction.apply(value));
		}
		return result;
	}
	
	public static <T,U> List<U> mapList(List<T> inputList, Function<T,U> function) {
		return mapList(inputList, toMapFunction(function));
	}
	
	/**
	 * Keys are copied unchanged and only values are transformed; the result is a new HashMap, so
	 * the input map's iteration order is not kept.
	 */
	public static <K,V1,V2> Map<K,V2> mapMap(Map<K,V1> map, MapFunction<V1,V2> function) {
	    Map<K,V2> newMap = new HashMap<K,V2>();
	    if (map==null) return newMap;
	    for (Map.Entry<K, V1> entry: map.entrySet()) {
	        newMap.put(entry.getKey(), function.apply(entry.getValue()));
	    }
	    return newMap;
	}
	
	public static <K,V1,V2> Map<K,V2> mapMap(Map<K,V1> map, Function<V1,V2> function) {
	    return mapMap(map, toMapFunction(function));
	}

    /**
     * Maps each element to a list, then concatenates the lists in input order; every list returned
     * by mapFunction must be non-null, because addAll is called on it.
     */
    public static <T,U> List<U> flatMapList(List<T> inputList, MapFunction<T, List<U>> mapFunction) {
        List<List<U>> intermediate = mapList(inputList, mapFunction);
        List<U> result = new ArrayList<U>();
        for (List<U> s : intermediate) {
            result.addAll(s);
        }
        return result;
    }

    public static <T,U> List<U> flatMapList(List<T> inputList, Function<T, List<U>> function) {
        return flatMapList(inputList, toMapFunction(function));
    }

	/**
	 * Groups elements by their extracted key and keeps input order inside each group: [a1, b1, a2]
	 * keyed by first letter gives {a=[a1, a2], b=[b1]}. A null key is allowed by HashMap and forms
	 * its own group.
	 */
	public static <K, V> Map<K, List<V>> listToMap(List<V> inputList, MapFunction<V, K> keyExtractor) {
		Map<K, List<V>> result= new HashMap<K, List<V>>();
		if (inputList==null) return result;
		for (V listElem: inputList) {
			K key = keyExtractor.apply(listElem);
			// The first element with a new key creates that key's list, so later elements with the
			// same key append to it.
			if (!result.containsKey(key)) result.put(key, new ArrayList<V>());
			result.get(key).add(listElem);
		}
		return result;
	}
	
	public static <K, V> Map<K, List<V>> listToMap(List<V> inputList, Function<V, K> keyExtractor) {
	    return listToMap(inputList, toMapFunction(keyExtractor));
	}
	
	public static <T> int countMatchingList(List<T> list, Filter<T> filter) {
		if (list==null) return 0;
		int counter = 0;
		for (T t: list) {
			if (filter.check(t)) counter++;			
		}
		return counter;
	}
    
    public static <T> int countMatchingList(List<T> list, Predicate<T> filter) {
        return countMatchingList(list, toFilter(filter));
    }
    
    /**
     * Adapts a Guava Predicate to Filter so the Predicate overloads reuse the Filter loops.
     */
    private static <T> Filter<T> toFilter(final Predicate<T> predicate) {
        return new Filter<T>() {
            @Override
            public boolean check(T value) {
                return predicate.apply(value);
            }
        };
    }
    
    private static <T,U> MapFunction<T,U> toMapFunction(final Function<T,U> function) {
        return new MapFunction<T, U>() {
            @Override
            public U apply(T value) {
                return function.apply(value);
            }
        };
    }

    
	
}
