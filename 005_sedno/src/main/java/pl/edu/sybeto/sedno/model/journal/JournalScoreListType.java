package pl.edu.sybeto.sedno.model.journal;

/**
 * Stored by name in a 15-character column of JournalScoreList.
 */
public enum JournalScoreListType {

    /**
     * Full version of the score list.
     */
    LIST,

    /**
     * Correction to a score list.
     */
    CORRECTION
}
