package pl.edu.sybeto.sedno.service.similarity;

/**
 * Computes various forms of the edit distance between two strings.
 */
public interface EditDistanceComputer {
    
    public int computeEditDistance(String a, String b);
    
    /**
     * The normalized variant divides by the largest distance possible for the two lengths.
     */
    public double computeNormalizedEditDistance(String a, String b);
    
}
