/*
 * Measures how alike two strings are after lenient filtering: lowercasing, accent stripping and,
 * per method, removal of whitespace, punctuation or Polish stopwords. Character-level methods
 * filter both inputs and pass them to the commons-lang Levenshtein distance, while word-level
 * methods split text into filtered tokens and count, score or sort them. lenientWordsInCommonD
 * merges both token lists into one sorted list and lets each word of the first string claim at
 * most one adjacent word of the second by prefix similarity.
 */
package pl.edu.sybeto.sedno.service.similarity;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.text.Normalizer;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Same as the regular Levenshtein distance except for additional 
 * filtering of the input strings.
 */
public class LenientLevenshteinDistance {

    /**
     * One punctuation or whitespace character; deleted char by char in filterAPWC and, grouped
     * with +, used as the token separator. Both classes are ASCII-only by default, so non-ASCII
     * punctuation is kept.
     */
    private static final String PUNCT_OR_WHITESPACE = "\\p{Punct}|\\p{Space}";
    
    private LenientLevenshteinDistance(){
        
    }
    
    /**
     * Compared after lowercasing and accent removal, so "W" or "I" in the input are stopwords too;
     * removal drops every occurrence.
     */
    private static final ImmutableSet<String> PL_STOPWORDS = ImmutableSet.of(
            "i", "z", "o", 
            "dawniej", "sp", "im", "w", "we");
    
    
    /**
     * True for one letter with an optional dot after trimming, e.g. " Ś. " becomes "S." and
     * matches, "ab" does not. Accents go first because \p{Alpha} covers ASCII letters only.
     */
    public static boolean isInitial(String name){
        if (StringUtils.isEmpty(name)){
            return false;
        } else {
            String nameNorm = removeAccents(name.trim());
            return nameNorm.matches("\\p{Alpha}\\.?");
        }
    }
    

    /**
     * NFD splits accented letters into a base letter plus combining marks, which are deleted; ł
     * and Ł do not decompose and are mapped by hand, so "Łódź" becomes "Lodz".
     */
    public static String removeAccents(String text){
        //remove accents 
        return Normalizer.normalize(text, Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
            .replaceAll("ł", "l")
            .replaceAll("Ł", "L")
            ;    
    }
    
    private static String removeWhitespaces(String text){
        return text.replaceAll("\\p{Space}", "");
    }

    private static String removePunctuationAndWhitespaces(String text){
        return text.replaceAll(PUNCT_OR_WHITESPACE, "");
    }
    
    
    /**
     * (A)ccents filtered, (W)hitespaces filtered, (C)apital letters replaced with lower case.
     */
    private static String filterAWC(String str){
        if (str == null){
            return "";
        } else {
            return removeAccents(removeWhitespaces(str.toLowerCase()));
        }
    }

    private static List<String> filterAC(List<String> list){
        List<String> ret = Lists.newArrayList();
        for(String str :list){
            ret.add(removeAccents(str.toLowerCase()));
        }
        return ret;
    }
    
    /**
     * (A)ccents filtered, (P)unctuation and (W)hitespaces filtered, 
     * (C)apital letters replaced with lower case.
     */
    public static String filterAPWC(String str){
        if (str == null){
            return "";
        } else {
            return removeAccents(removePunctuationAndWhitespaces(str.toLowerCase()));
        }
    }

    /**
     * Ignores case, accents and whitespace: "Kraków" vs "krakow" gives 0; null counts as empty.
     */
    public static int lenientDistance(String a, String b){
        return StringUtils.getLevenshteinDistance(filterAWC(a), filterAWC(b));
    }
    
    /**
     * Also ignores ASCII punctuation, so "Kowalska-Nowak" vs "kowalska nowak" gives 0.
     */
    public static int punctuationLenientDistance(String a, String b){
        return StringUtils.getLevenshteinDistance(filterAPWC(a), filterAPWC(b));
    }
    
    
    /**
     * A run of separators splits only once; the empty first token left by a leading separator is
     * dropped.
     */
    private static List<String> tokenizeAndFilterAC(String a){
        List<String> words = filterAC(Lists.newArrayList(
                a.split("(" + PUNCT_OR_WHITESPACE + ")+")
                ));
        // Empty input also splits into one empty token, removed here; at most one "" can ever be
        // present.
        words.remove("");
        return words;
    }
    
    /**
     * Tekst dzielony jest na slowa za pomoca 
     * String.split("(" + PUNCT_OR_WHITESPACE + ")+") 
     * Diakrytyki sa usuwane, 
     * wielkie litery zamieniane na male i 
     * slowa z listy #PL_STOPWORDS usuwane.<br/>
     * 
     * Zwracana jest liczba slow wspolnych dla obu ciagow, 
     * z uwzglednieniem powtorzen (kazde slowo liczone tyle razy, 
     * ile wynosi mniejsza z liczb jego wystapien w a i w b).
     */
    public static int lenientWordsInCommon(String a, String b){
        // Null inputs fail with IllegalArgumentException instead of counting as empty.
        Preconditions.checkArgument(a != null);
        Preconditions.checkArgument(b != null);
        
        Multiset<String> wordsMultisetOfA = createWordsMultiset(a);
        Multiset<String> wordsMultisetOfB = createWordsMultiset(b);
        // Example: "Uniwersytet w Warszawie" vs "warszawie i uniwersytet" gives 2 once stopwords
        // are gone.
        return Multisets.intersection(wordsMultisetOfA, wordsMultisetOfB).size();
    }
    
    
    /**
     * For a = "Jan K", b = "Jan Kowalski" the sorted list is jan(a), jan(b), k(a), kowalski(b);
     * jan claims jan for 1.0, k claims kowalski for 1/8, giving 1.125.
     */
    public static double lenientWordsInCommonD(String a, String b){
        Preconditions.checkArgument(a != null);
        Preconditions.checkArgument(b != null);
        
        List<WordItem> dualList = createWordDualList(a, b);
        double wordsInCommon = 0;
        // Items pop in sorted order, so an earlier word of a may claim a neighbour a later word
        // scores higher with; b items add 0.
        for(WordItem wi : dualList){
            wordsInCommon += wi.popScore();
        }
        return wordsInCommon;
    }
    
    /**
     * Iteration yields every occurrence, so duplicate words stay in the dual list and counts.
     */
    private static Multiset<String> createWordsMultiset(String a){
        Multiset<String> wordsMultisetOfA = HashMultiset.create();
        wordsMultisetOfA.addAll(tokenizeAndFilterAC(a));
        wordsMultisetOfA.removeAll(PL_STOPWORDS);
        return wordsMultisetOfA;
    }

    
    private static List<WordItem> createWordDualList(String a, String b){
        List<WordItem> dualList = Lists.newArrayList();
        for(String word: createWordsMultiset(a)){
            dualList.add(new WordItem(WordItem.A, word));
        }
        for(String word: createWordsMultiset(b)){
            dualList.add(new WordItem(WordItem.B, word));
        }
        // The sort is stable and compares words only, so equal words from a, added first, sit just
        // before those from b.
        Collections.sort(dualList);

        // apply neighbourhood info
        for(int i = 0; i < dualList.size(); i++){
            WordItem wi = dualList.get(i);
            // Only a items get neighbours, and only directly adjacent b items; an a item between
            // other a items scores 0.
            if(!wi.isB()){
                int lo  = i -1;    
                int hi = i + 1;
                if(lo >= 0 && dualList.get(lo).isB()){
                    wi.setLoNeighbour(dualList.get(lo));
                }
                if(hi < dualList.size() && dualList.get(hi).isB()){
                    wi.setHiNeighbour(dualList.get(hi));
                }
                
            }
        }
        return dualList;
    }
    
    
    /**
     * Counts filtered words without stopwords, duplicates included: "Jan i Jan" gives 2.
     */
    public static int lenientWordsCount(String a){
        if(a == null){
            return 0;
        }
        Multiset<String> wordsMultisetOfA = createWordsMultiset(a);
        return wordsMultisetOfA.size();
    }
    
    /**
     * Dzieli ciagi na slowa i filtruje je jak #lenientWordsInCommon 
     * (bez usuwania slow z #PL_STOPWORDS), ale nie zwraca liczby slow 
     * wspolnych, tylko porownuje ciagi uprzednio sortujac tokeny. 
     * Dzieki temu slowa stojace w innej kolejnosci 
     * powoduja tylko niewielkie roznice w porownaniu znakow.
     */
    public static double orderLenientSimilarity(String a, String b){
        Preconditions.checkArgument(a != null);
        Preconditions.checkArgument(b != null);
        
        List<String> wordsOfA = tokenizeAndFilterAC(a);
        List<String> wordsOfB = tokenizeAndFilterAC(b);
        Collections.sort(wordsOfA);
        Collections.sort(wordsOfB);
        String orderedWordsOfA = StringUtils.join(wordsOfA, " ");
        String orderedWordsOfB = StringUtils.join(wordsOfB, " ");
        
        // Result is (len − distance) / len, within [0, 1]: "Kowalski Jan" vs "jan kowalski" both
        // join to "jan kowalski" and score 1.0.
        int len = Math.max(orderedWordsOfA.length(), orderedWordsOfB.length());
        if (len == 0) {
            return 0; // nothing left to compare
        }
        double ret = 
                (len - StringUtils.getLevenshteinDistance(orderedWordsOfA, orderedWordsOfB));
        ret = ret/len;
        return ret;
    }
    
    
    /**
     * One word occurrence tagged with its list; neighbours, their precomputed scores and the
     * consumed flag drive the pairing in popScore.
     */
    private static class WordItem implements Comparable<WordItem>{
        int listNo;
        String word;
        WordItem loNeighbour;
        WordItem hiNeighbour;
        double loScore;
        double hiScore;
        boolean consumed = false;
        
        private WordItem(int listNo, String word) {
            super();
            Preconditions.checkNotNull(word);
            this.listNo = listNo;
            this.word = word;
        }

        @Override
        public int compareTo(WordItem other) {
            return this.word.compareTo(other.word);
        }

        @Override
        public String toString() {
            String loNeighbour_ = "";
            String hiNeighbour_ = "";
            
            if (loNeighbour != null) {
                loNeighbour_ = ", loNeighbour: [" + loNeighbour.word + 
                        "]  " + loScore;
            }
            if (hiNeighbour != null) {
                hiNeighbour_ = ", hiNeighbour: [" + hiNeighbour.word + 
                        "]  " + hiScore;
            }

            return "list " + listNo + " [" + StringUtils.rightPad(word, 15) + "] " + 
                    loNeighbour_ + hiNeighbour_;
        }
        
        /**
         * Takes the free neighbour with the higher score, the low one on a tie, marks it consumed
         * and returns its score, or 0 if none is free; a free neighbour scoring 0 is still
         * consumed.
         */
        private double popScore(){
            WordItem betterNeighbour = null;
            double betterScore = 0;
            if(loNeighbour != null && ! loNeighbour.consumed){
                betterNeighbour = loNeighbour;
                betterScore = loScore;
            }
            if (hiNeighbour != null && !hiNeighbour.consumed){
                if(betterNeighbour == null || betterScore < hiScore){
                    betterNeighbour = hiNeighbour;
                    betterScore = hiScore;
                }
            }
            if(betterNeighbour != null){
                betterNeighbour.consumed = true;
                return betterScore;
            } else {
                return 0;
            }
        }
        
        private void setLoNeighbour(WordItem loNeighbour) {
            this.loNeighbour = loNeighbour;
            this.loScore = calcScore(loNeighbour);
        }

        private void setHiNeighbour(WordItem hiNeighbour) {
            this.hiNeighbour = hiNeighbour;
            this.hiScore = calcScore(hiNeighbour);
        }

        private static final int A = 0;
        private static final int B = 1;
        
        private boolean isA(){
            return listNo == A;
        }
        private boolean isB(){
            return listNo == B;
        }
        
        /**
         * Common prefix over the longer length, but 0 when neither word is a prefix of the other
         * and the prefix is at most half the shorter word: "k"/"kowalski" gives 1/8,
         * "kowalska"/"kowalski" 7/8, "ab"/"ac" 0.
         */
        private double calcScore(WordItem neighbour){
            int commonPrefixLength = commonPrefixLength(word, neighbour.word);
            int shorterLen = Math.min(word.length(), neighbour.word.length());
            
            boolean isInclusive = (commonPrefixLength == shorterLen);
            
            if (!isInclusive && commonPrefixLength <= shorterLen/2){
                //it's not an initial, 
                //the common part is too small! 
                return 0;
            } else {
                return ((double) commonPrefixLength) / 
                        Math.max(word.length(), neighbour.word.length());
            }
        } 
    }
    
    /**
     * Index of the first differing character, or the shorter length: "kowal" vs "kowalski" gives
     * 5.
     */
    private static int commonPrefixLength(String a, String b){
        int end = Math.min(a.length(), b.length());
        for(int i = 0; i < end ; i++){
            if (a.charAt(i) != b.charAt(i)){
                return i;
            }
        }
        return end;
    }


}
