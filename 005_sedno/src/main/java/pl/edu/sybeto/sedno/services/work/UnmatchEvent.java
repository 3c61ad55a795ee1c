package pl.edu.sybeto.sedno.services.work;

/**
 * Zdarzenie "unmatchujące" obiekt bindowalny typu
 * {@link pl.edu.sybeto.sedno.model.Contribution} albo
 * {@link pl.edu.sybeto.sedno.model.WorkInstitution}
 */
public enum UnmatchEvent {
    // te obiekty można klasyfikować jako bindowalne bezpośrednio
    USER,
    /**
     * Same names as in MatchType, but this is a separate enum.
     */
    TRANSITIVE_BY_SM_CLUSTER,

    // te obiekty zostały pozbawione referencji bindowania przez usunięcie kruchej zależności
    CASCADE_BY_SMASHED_FRAGILE_DEPENDENCY

}
