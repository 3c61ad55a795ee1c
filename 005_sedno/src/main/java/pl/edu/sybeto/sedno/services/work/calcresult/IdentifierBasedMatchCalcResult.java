/*
 * A definite match that differs from its parent only by reporting that it was found through
 * identifiers. The matched entity, dependencies and fragility all come unchanged from
 * DefiniteMatchCalcResult.
 */
package pl.edu.sybeto.sedno.services.work.calcresult;

import java.util.List;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik oparty o dopasowanie za pomoca identyfikatorow.
 */

public class IdentifierBasedMatchCalcResult extends DefiniteMatchCalcResult {


    public IdentifierBasedMatchCalcResult(Matchable matchable, ReferenceEntity definiteMatch, List<Matchable> dependencies,
            String detailedActionName) {
        super(matchable, definiteMatch, dependencies, detailedActionName);
    }


    @Override
    public boolean isDefiniteBasedOnIdentifiers() {
        return true;
    }

}
