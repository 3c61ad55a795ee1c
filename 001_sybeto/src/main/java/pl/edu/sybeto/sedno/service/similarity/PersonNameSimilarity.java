/*
 * Decides whether two person names match, allowing reversed order, initials and hyphenated last
 * names. personNameEquals normalizes both names and, if they still differ, splits them into words
 * and tries every pair of layout patterns for their word counts. compareByPattern then checks the
 * first, second and last names with matchesNameOrInitial and lastNameEquals.
 */
package pl.edu.sybeto.sedno.service.similarity;

import java.text.Normalizer;

public class PersonNameSimilarity {
    
    public static final char FIRST_NAME = 'f';
    public static final char SECOND_NAME = 's';
    public static final char LAST_NAME = 'l';
    
    
    /**
     * Indexed by word count: f, s and l give each name part's word position, a space marks a
     * skipped word; only 2 to 4 words have patterns.
     */
    protected static String[][] patterns = {
        null,
        null,
        new String[] {"fl", "lf"},
        new String[] {"fsl", "lfs"},
        new String[] {"fs l", "fsl ", " lfs", "l fs"},
    };
        
    /**
     * Porownuje rowniez odwrocone nazwiska (nazwisko przed imionami) 
     * oraz imiona podane jako inicjaly.
     */
    public static boolean personNameEquals(String first, String second){
        first = normalizeString(first);
        second = normalizeString(second);
        
        if (first.equals(second))
            return true;
        
        String[] a = first.split(" ");
        String[] b = second.split(" ");
        // Other word counts match only when equal after normalization.
        if (a.length >= patterns.length || a.length < 2)
            return false;
        
        if (b.length >= patterns.length || b.length < 2)
            return false;
        
        // Example: "Kowalski Jan" vs "J. Kowalski" matches via "lf" against "fl", since jan
        // matches the initial j.
        for (String patternA : patterns[a.length])
            for (String patternB : patterns[b.length])
                if (compareByPattern(a, patternA, b, patternB))
                    return true;
        
        return false;
    }

    /**
     * A part is compared only when both patterns assign it, so "fsl" vs "fl" ignores the second
     * name.
     */
    protected static boolean compareByPattern(String[] v1, String p1, String[] v2, String p2){
        boolean res = true;
        
        String s1 = getVal(v1,p1, FIRST_NAME);
        String s2 = getVal(v2, p2, FIRST_NAME);
        if (s1 != null && s2 != null){ //is first name?
            if (! matchesNameOrInitial(s1,s2))
                return false;
        }
        s1 = getVal(v1, p1, SECOND_NAME);
        s2 = getVal(v2, p2, SECOND_NAME);
        if (s1 != null && s2 != null){ //is second name?
            if (! matchesNameOrInitial(s1,s2))
                return false;
        }
        s1 = getVal(v1, p1, LAST_NAME);
        s2 = getVal(v2, p2, LAST_NAME);
        if (s1 != null && s2 != null){ //is last name?
            if (! lastNameEquals(s1,s2))
                return false;
        }
        return res;
    }
    
    protected static String getVal(String[] val, String pattern, char c){
        int i = pattern.indexOf(c);
        if (i>=0)
            return val[i];
        else
            return null;
    }
        
    public static boolean isWordInitial(String w){
        return w.endsWith(".") || w.length() == 1;
    }
    
    /**
     * An initial such as "j." or "j" matches any name starting with its letter; when n1 is an
     * initial, n2 is not tested as one.
     */
    public static boolean matchesNameOrInitial(String n1, String n2){
        if (n1.equals(n2)) 
            return  true;
        if (isWordInitial(n1)) {
            if (n2.startsWith(n1.replace(".", "")))
                return true;
        } else if (isWordInitial(n2)) {
            return n1.startsWith(n2.replace(".", ""));
        }
        return false;
    }
    
    /**
     * "kowalska-nowak" vs "kowalska" matches; "nowak" vs "kowalska-nowak" does not.
     */
    public static boolean lastNameEquals(String n1, String n2){
        if (n1.equals(n2)) 
            return  true;
        if (n2.contains("-")) { //make n1 to contain hyphen
            String n3 = n2;
            n2 = n1;
            n1 = n3;
        }
        if (n1.contains("-") && !n2.contains("-")) //fuzy case like "Abc" vs "Abc-Def"
            return n1.startsWith(n2+"-");
        return false;
    }
    
    /**
     * Example: " Kowalska - Nowak, Anna" becomes "kowalska-nowak anna"; null becomes "".
     */
    public static String normalizeString(String s){
        if (s==null) 
            s="";
        s = s.replaceAll("\\s+", " ").trim().toLowerCase();
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replaceAll("ł", "l");
        //get rid of most punctuation and numbers, keep hyphens and dots
        s = s.replaceAll("[\\p{Punct}\\d&&[^-.]]+", " ").trim();
        // Drops dots that start a word, keeping those that end initials such as "j.".
        s = s.replaceAll("\\s\\.", " ").replaceAll("^\\.", ""); 
        s = s.replaceAll("\\s*-\\s*", "-").replaceAll("\\s+", " ").trim();
        
        return s;
    }
}
