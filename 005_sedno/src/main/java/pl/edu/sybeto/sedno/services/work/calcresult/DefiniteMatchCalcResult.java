/*
 * Describes a resolved match that points at exactly one reference entity, possibly with other
 * matchables it depends on. It never reports candidates, and it counts as fragile exactly when
 * that dependency list is non-empty.
 */
package pl.edu.sybeto.sedno.services.work.calcresult;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik wyliczenia obiektu referencyjnego, w przypadku gdy mozna go jednoznacznie wskazac.
 */
public class DefiniteMatchCalcResult extends AbstractMatchCalcResult {
    private final ReferenceEntity definiteMatch;
    private final List<Matchable> dependencies;

    public DefiniteMatchCalcResult(Matchable matchable, ReferenceEntity definiteMatch, List<Matchable> dependencies, String detailedActionName) {
        super(matchable, detailedActionName);
        Preconditions.checkNotNull(definiteMatch, "definiteMatch is null");
        this.definiteMatch = definiteMatch;
        // A null dependency list becomes an empty one, so isFragile and getDependencies never see
        // null. A list that is passed in is stored by reference, so later changes by the caller
        // show through.
        this.dependencies = dependencies != null ? dependencies : new ArrayList<>();
    }

    @Override
    public boolean isDefinite() {
        return true;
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
        // For example, two dependencies give true and none gives false.
        return dependencies.size() > 0;
    }

    @Override
    public List<ReferenceEntity> getCandidates() {
        return null;
    }

    @Override
    public ReferenceEntity getDefiniteMatch() {
        return definiteMatch;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public List<Matchable> getDependencies() {
        return dependencies;
    }
}
