package pl.edu.sybeto.sedno.model.journal;

public enum JournalScoreListSegment {

    A,

    B,

    C,
    
    Z;
    
    /**
     * @param s
     *            shortcut, eg. "a" or "b", case insensitive
     * @return null if unknown
     */
    public static JournalScoreListSegment parseShort(final String s) {
        if ("a".equalsIgnoreCase(s)) {
            return A;
        }
        if ("b".equalsIgnoreCase(s)) {
            return B;
        }
        if ("c".equalsIgnoreCase(s)) {
            return C;
        }
        if ("z".equalsIgnoreCase(s)) {
            return Z;
        }
        return null;
    }
}
