/*
 * Records the outcome of one training-mode check. The constructor compares the entity the
 * algorithm calculated with the matchable's current matching, classifies the result as HIT, MISS
 * or GiveUp, and logs it at debug level. toString adds both entities only for a MISS.
 */
package pl.edu.sybeto.sedno.services.work;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

class TrainingModeRecord {
    public enum TrainingModeResult {
        HIT, MISS, GiveUp
    }
    Logger logger = LoggerFactory.getLogger(MatchResult.class);

    TrainingModeResult result;
    Matchable matchable;
    ReferenceEntity calculated;
    ReferenceEntity shouldBe;

    public TrainingModeRecord(Matchable matchable, ReferenceEntity toEntity) {
        this.matchable = matchable;
        this.calculated = toEntity;
        shouldBe = matchable.getMatching();

        // A null calculation is GiveUp even when shouldBe is also null. Otherwise equals decides,
        // so a non-null calculation against a null shouldBe is a MISS.
        if(calculated == null) {
            result = TrainingModeResult.GiveUp;
            logger.debug(".. trainingMode : calculated == null - give up!");
        } else if(calculated.equals(shouldBe)) {
            result = TrainingModeResult.HIT;
            logger.debug(".. trainingMode : match hit");
        } else {
            result = TrainingModeResult.MISS;
            logger.debug(".. trainingMode : match miss, expected " + shouldBe + ":(");
        }
    }

    @Override
    public String toString() {
        String out = result + " for " + matchable;
        if(result == TrainingModeResult.MISS) {
            return out += "\n.. calculated: " + calculated + "\n" +
                    ".. shouldBe:   " + shouldBe;
        }
        return out;
    }
}
