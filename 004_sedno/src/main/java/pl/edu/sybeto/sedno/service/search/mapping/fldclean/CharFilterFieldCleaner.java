/*
 * Filters text by keeping only characters from an allowed set and dropping the rest. The set is
 * filled once in the constructor from a string, either the default or one the caller supplies.
 * Null input returns null.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

import java.util.Set;
import java.util.TreeSet;

/**
 * Cleans only characters that is not on allowed list. You can redefine
 * allowed characters.
 *
 *
 */
public class CharFilterFieldCleaner implements StringFieldCleaner
{
    private final static String DEFAULT_ALLOWED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890* ąćęłńóśżźĄĆĘŁŃÓŚŻŹ-_./";
    private final Set<Character> allowedChars = new TreeSet<Character>();

    public CharFilterFieldCleaner()
    {
        this(DEFAULT_ALLOWED);
    }


    /**
     * Repeated characters in the allowed string are stored once; an empty string makes every
     * non-null input clean to "".
     */
    public CharFilterFieldCleaner(String allowed)
    {
        for (int i=0; i < allowed.length(); i++)
        {
            allowedChars.add(allowed.charAt(i));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String prepareTextField(String query)
    {
        /*
         * Keep only allowed characters
         */
        if (query == null)
        {
            return null;
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            for (int i=0; i < query.length(); i++)
            {
                char ch = query.charAt(i);
                // With the default set, "a+b" becomes "ab", since '+' is not listed.
                if (allowedChars.contains(ch))
                {
                    sb.append(ch);
                }
            }
            return sb.toString();
        }

    }

}
