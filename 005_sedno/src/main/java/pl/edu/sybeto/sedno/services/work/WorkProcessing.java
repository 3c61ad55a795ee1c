/*
 * Declares processing one work for an operator, undoing a match for a user, and swapping the match
 * algorithm; the flag marks processed or recalculation-requested works.
 */
package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface WorkProcessing {

    MatchResult processOneWork(Work w, SednoUser operator);

    UnmatchResult doUnmatch(Matchable matchable, SednoUser user);

    void setWorkMatchAlgorithm(WorkMatchAlgorithm workMatchAlgorithm);

    enum WorkProcessingFlag {
        /** processed */
        P,

        /** recalculation requested */
        R
    }
}
