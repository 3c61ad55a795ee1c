package pl.edu.sybeto.sedno.services.work.calcresult;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik wyliczenia obiektu referencyjnego, w przypadku gdy nie da sie jednoznacznie wskazac
 * danego obiektu oraz nie ma jednego czy kilku obiektow-kandydatow.
 * Wynik jest pusty.
 */
public class EmptyMatchCalcResult extends AbstractMatchCalcResult {

    public EmptyMatchCalcResult(Matchable matchable) {
        // An empty result has no action name, so getDetailedActionName always returns null.
        super(matchable, null);
    }

    @Override
    public boolean isDefinite() {
        return false;
    }

    @Override
    public boolean isDefiniteBasedOnIdentifiers() {
        return false;
    }

    @Override
    public boolean hasCandidates() {
        return false;
    }

    @Override
    public boolean isFragile() {
        return false;
    }

    @Override
    public List<ReferenceEntity> getCandidates() {
        // Returns null, like getDefiniteMatch below. Check isEmpty before using either.
        return null;
    }

    @Override
    public ReferenceEntity getDefiniteMatch() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public List<Matchable> getDependencies() {
        // A new empty list on each call, so callers can iterate it without a null check.
        return new ArrayList<>();
    }

}
