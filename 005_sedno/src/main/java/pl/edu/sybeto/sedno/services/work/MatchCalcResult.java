/*
 * Records what matching one Matchable produced: a definite match, possibly trusted and with
 * dependent Matchables, or a collection of candidate institutions, or nothing. The static
 * factories decide which fields are filled, and the query methods derive the state from them.
 * Definite means a match is set, empty means there is neither a match nor any candidate, and
 * fragile means a definite match with dependencies. The factories never set a match and candidates
 * together.
 */
package pl.edu.sybeto.sedno.services.work;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Wynik obliczenia dopasowania dla WorkInstitution. Nale¿y pamiêtaæ, i¿
 * przetwarzanie WorkInstitution zale¿y jeszcze od Flagi, w skutek czego
 * ostateczny wynik mo¿e ró¿niæ siê od wyników zwróconych przez metody wynikowe
 * klasy
 * 
 */
public class MatchCalcResult {

	private final Matchable matchable;

	private final ReferenceEntity definiteMatch;

	private final Collection<ReferenceEntity> candidates;

	private final boolean trusted;

	private final List<Matchable> dependencies;
	
	private final String detailedActionName;

	/**
	 * Every optional field is null and trusted is false, so isEmpty returns true.
	 */
	public static MatchCalcResult buildEmptyResult(Matchable matchable) {
		checkNotNull(matchable, "matchable is null");
		return new MatchCalcResult(matchable, null, null, null, null, false);
	}

	public static MatchCalcResult buildDefiniteResult(Matchable matchable, ReferenceEntity definiteMatch, List<Matchable> dependencies, String detailedActionName) {
		checkNotNull(matchable, "matchable is null");
		checkNotNull(definiteMatch, "definiteMatch is null");
		return new MatchCalcResult(matchable, definiteMatch, dependencies, detailedActionName, null, false);
	}
	
	/**
	 * Same as buildDefiniteResult, except that isTrusted then returns true.
	 */
	public static MatchCalcResult buildTrustedResult(Matchable matchable, ReferenceEntity definiteMatch, List<Matchable> dependencies, String detailedActionName) {
    checkNotNull(matchable, "matchable is null");
    checkNotNull(definiteMatch, "definiteMatch is null");
    return new MatchCalcResult(matchable, definiteMatch, dependencies, detailedActionName, null, true);
  }

	/**
	 * An empty or null candidates collection still yields a result for which isEmpty is true.
	 */
	public static MatchCalcResult buildCandidatesResult(Matchable matchable, Collection<Institution> candidates, String detailedActionName) {
		checkNotNull(matchable, "matchable is null");
		return new MatchCalcResult(matchable, null, null, detailedActionName, candidates, false);
	}

	/**
	 * Arguments come in a different order from the fields (dependencies, then action name, then
	 * candidates), and the factories must keep that order.
	 */
	private MatchCalcResult(Matchable matchable, ReferenceEntity definiteMatch, List<Matchable> dependencies, String detailedActionName, Collection<Institution> candidates, boolean trusted) {
		checkNotNull(matchable, "matchable is null");
		this.matchable = matchable;
		this.definiteMatch = definiteMatch;
		this.dependencies = dependencies;
		// Java rejects a direct cast between these two parameterized types, so it passes through
		// Collection<?>; the collection itself is not copied.
		this.candidates = (Collection<ReferenceEntity>)(Collection<?>)candidates;
		this.detailedActionName=detailedActionName;
		this.trusted = trusted;
	}

	public boolean isDefinite() {
		return definiteMatch != null;
	}
	
	public boolean isTrusted() {
        return trusted;
    }

	public boolean hasCandidates() {
		return CollectionUtils.isNotEmpty(candidates);
	}

	public boolean isEmpty() {
		return !isDefinite() && !hasCandidates();
	}

	public boolean isFragile() {
		return isDefinite() && CollectionUtils.isNotEmpty(dependencies);
	}

	/**
	 * Returns a fresh immutable copy, or an empty one when no candidates were given.
	 */
	public List<ReferenceEntity> getCandidates() {
		if (candidates == null)
			return ImmutableList.of();
		return ImmutableList.copyOf(candidates);
	}

	public ReferenceEntity getDefiniteMatch() {
		return definiteMatch;
	}

	public Matchable getMatchable() {
		return matchable;
	}

	/**
	 * Returns the stored list itself, or the shared immutable empty list when none was given.
	 */
	public List<Matchable> getDependencies() {
		if (dependencies == null)
			return Collections.EMPTY_LIST;
		return dependencies;
	}

	public String getDetailedActionName() {
		return detailedActionName;
	}
	
	
}
