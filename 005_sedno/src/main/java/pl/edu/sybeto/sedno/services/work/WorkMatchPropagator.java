package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Both methods return statistics for one call. These can be merged with MatchResult.update or
 * UnmatchResult.add.
 */
public interface WorkMatchPropagator {

    /**
     * propaguje match obiektu opi z uwzględnieniem klastrów post-matching
     *
     * @param matchable opi
     * @param matchType typ sugerowanego matchowania (czy jest transitive, czy jest fragile)
     * @return info o modyfikacjach w work ustalane równolegle do propagacji matchu
     */
    MatchResult matchToReferenceEntity(Matchable matchable, ReferenceEntity referenceEntity, MatchType matchType, boolean trainModeValidation);

    /**
     * rozpina match obiektu "matchable"
     * @param matchable podstawowe obiekty "matchable" contribuator/afiliacja
     * @param event identyfikacja inicjatora rozpięcia matcha (user, automatyczny transitive itd)
     * @return info o modyfikacjach w work
     */
    UnmatchResult unmatch(Matchable matchable, UnmatchEvent event);
}
