/*
 * Builds a String predicate that holds when every character of the input satisfies the given
 * Character predicate, using Guava's CharMatcher; an empty string passes.
 */
package pl.edu.sybeto.common.functools;

import com.google.common.base.CharMatcher;
import com.google.common.base.Predicate;

/**
 * Guava-related helpers.
 * 
 * 
 */
public final class GuavaUtils {

    private GuavaUtils() {}
    
    public static Predicate<String> allCharactersMatch(final Predicate<Character> p) {
        return new Predicate<String>() {
            @Override
            public boolean apply(String input) {
                return CharMatcher.forPredicate(p).matchesAllOf(input);
            }
        };
    }
    
}
