package pl.edu.sybeto.sedno.service.similarity.wordbased;

/**
 * Interface which must be implemented by each class which represents word class.
 */
public interface WordClass {

    /**
     * Check if given word "belongs" to this class. A typical implementation is
     * to check if word is matched by given regular expression.
     */
    public boolean matches(String word);
    /**
     * Compute cost of inserting / deleting a word to sequence.
     */
    public int wordInsertionCost(String word);
    /**
     * Cost of replacing word1 with word2 in a word sequence.
     */
    public int wordsReplacementCost(String word1, String word2);

}
