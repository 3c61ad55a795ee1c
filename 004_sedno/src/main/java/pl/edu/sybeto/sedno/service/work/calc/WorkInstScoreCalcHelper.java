/*
 * Package-private static checks used when scoring a work for one institution. They cover the
 * institution's share of the work's authors and a score multiplier chosen from that share. They
 * also read the work's original language from its metadata and test the institution's unit type.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import java.math.BigDecimal;
import java.math.MathContext;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * helper methods package scope
 */

class WorkInstScoreCalcHelper {
    /**
     * Returns the institution's authors divided by all authors, e.g. 3 of 12 gives 0.25. It
     * returns 0 first when the institution has none, so no division happens then.
     */
    static double calcAuthorsRatio(Work work, Institution institution) {
        double authorsFromInstitutionAmount = work.getExt().getNumberOfInstContributors(institution, ContributorRole.AUTHOR);

        if (authorsFromInstitutionAmount == 0) {
            return 0;
        } else {
            double authorsAmount = work.getExt().getNumberOfAuthors();
            return authorsFromInstitutionAmount / authorsAmount;
        }
    }

    static BigDecimal calcAuthorsMultiplier(Work work, Institution institution) {
        double multiplier;
        // With up to 10 authors the multiplier is 1 even if no author is from the institution.
        if (work.getExt().getNumberOfAuthors() <= 10) {
            multiplier = 1;
        } else {
            // For 15 authors: 2 from the institution gives 0.133, so 0.75; 1 gives 0.067, so 0.5;
            // 0 gives 0.
            double authorsRatio = calcAuthorsRatio(work, institution);

            if (authorsRatio >= 0.2) {
                multiplier = 1;
            } else if (authorsRatio >= 0.1) {
                multiplier = 0.75;
            } else if (authorsRatio == 0) {
                multiplier = 0;
            } else {
                multiplier = 0.5;
            }
        }
        // 1, 0.75, 0.5 and 0 are exact in binary, so the BigDecimal holds them exactly.
        return new BigDecimal(multiplier, new MathContext(4));
    }

    static boolean isCongressionalLanguage(Work work) {

        WorkMetadata metadata = work.getMetadata();

        // A work with no metadata or no original language counts as not matching.
        if (metadata != null && metadata.getOriginalLanguage() != null) {
            return metadata.getOriginalLanguage().isCongressional();
        }

        return false;
    }

    static boolean isPolishLanguage(Work work) {

        WorkMetadata metadata = work.getMetadata();

        if (metadata != null && metadata.getOriginalLanguage() != null) {
            return metadata.getOriginalLanguage().isPolish();
        }

        return false;
    }

    static boolean isExactOrLifeSciencesUnit(Institution institution) {
        // equals is called on the unit type, so an institution with no unit type makes this throw
        // NullPointerException.
        InstitutionQuest2013UnitType unitType = institution.getInstitutionQuest2013UnitType();
        return unitType.equals(InstitutionQuest2013UnitType.EXACT_SCIENCES) 
                || unitType.equals(InstitutionQuest2013UnitType.LIFE_SCIENCES);
    }

    static boolean isArtOrHumanitiesUnit(Institution institution) {
        InstitutionQuest2013UnitType unitType = institution.getInstitutionQuest2013UnitType();
        return unitType.equals(InstitutionQuest2013UnitType.ARTS)
                || unitType.equals(InstitutionQuest2013UnitType.HUMANITIES);
    }
}
