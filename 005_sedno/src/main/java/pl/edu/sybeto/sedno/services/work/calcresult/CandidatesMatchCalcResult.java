/*
 * Describes a match that is still unresolved but has one or more candidate reference entities.
 * Every status query answers as not definite, not empty and not fragile. Callers therefore read
 * the options only through getCandidates, while getDefiniteMatch gives null and getDependencies an
 * empty list.
 */
package pl.edu.sybeto.sedno.services.work.calcresult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik wyliczenia obiektu referencyjnego, w przypadku gdy nie da sie jednoznacznie wskazac
 * danego obiektu, jest jednak jeden lub kilka obiektow-kandydatow.
 */
public class CandidatesMatchCalcResult extends AbstractMatchCalcResult {
    private final Collection<ReferenceEntity> candidates;

    public CandidatesMatchCalcResult(Matchable matchable, Collection<ReferenceEntity> candidates, String detailedActionName) {
        super(matchable, detailedActionName);
        Preconditions.checkNotNull(candidates, "candidates is null");
        // An empty collection is rejected here so that hasCandidates can always answer true and
        // isEmpty always false without checking the stored collection.
        Preconditions.checkArgument(candidates.size() > 0, "candidates.size() == 0");
        this.candidates = candidates;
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
        return true;
    }

    @Override
    public boolean isFragile() {
        return false;
    }

    @Override
    public List<ReferenceEntity> getCandidates() {
        // Each call builds a new immutable copy, so callers cannot change the stored collection
        // through the returned list.
        return ImmutableList.copyOf(candidates);
    }

    @Override
    public ReferenceEntity getDefiniteMatch() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public List<Matchable> getDependencies() {
        return new ArrayList<>();
    }

}
