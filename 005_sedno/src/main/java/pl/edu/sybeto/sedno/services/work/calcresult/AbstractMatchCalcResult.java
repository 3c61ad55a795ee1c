package pl.edu.sybeto.sedno.services.work.calcresult;

import com.google.common.base.Preconditions;

import java.util.List;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik wyliczenia obiektu referencyjnego dla obiektu Matchable, bez wykonywania
 * modyfikacji w modelu danych.
 */

public abstract class AbstractMatchCalcResult {
    private final Matchable matchable;
    private final String detailedActionName;

    /**
     * matchable must not be null or a NullPointerException is thrown. detailedActionName may be
     * null, and EmptyMatchCalcResult always passes null.
     */
    public AbstractMatchCalcResult(Matchable matchable, String detailedActionName) {
        Preconditions.checkNotNull(matchable, "matchable is null");
        this.matchable = matchable;
        this.detailedActionName = detailedActionName;
    }

    public Matchable getMatchable() {
        return matchable;
    }

    public String getDetailedActionName() {
        return detailedActionName;
    }

    /**
     * czy znane jest jednoznaczne dopasowanie (wiemy co to za obiekt)
     */
    public abstract boolean isDefinite();

    /**
     * Czy to jednoznaczne dopasowanie jest oparte na identyfikatorach (jesli jest)
     */
    public abstract boolean isDefiniteBasedOnIdentifiers();

    /**
     * czy mamy kandydatow, bez wskazania konkretnego obiektu.
     * Rozny od {@link #isEmpty}
     */
    public abstract boolean hasCandidates();

    /**
     * In the subclasses shown, exactly one of isDefinite, hasCandidates and isEmpty returns true.
     */
    public abstract boolean isEmpty();

    /**
     * Czy dopasowanie zalezy od innych obiektow (zaleznosci), ktore trzeba jeszcze dopasowac.
     */
    public abstract boolean isFragile();

    /**
     * Returns null, not an empty list, for definite and empty results.
     */
    public abstract List<ReferenceEntity> getCandidates();

    public abstract ReferenceEntity getDefiniteMatch();

    public abstract List<Matchable> getDependencies();
}
