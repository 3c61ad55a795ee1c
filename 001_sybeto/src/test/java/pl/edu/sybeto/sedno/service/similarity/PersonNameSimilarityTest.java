/*
 * Checks person name matching across word order, initials, diacritics and double-barrelled
 * surnames, plus the order-lenient similarity and initial detection it relies on.
 */
package pl.edu.sybeto.sedno.service.similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PersonNameSimilarityTest {

    @Test
    public void matchesReversedNameWithInitialsAndWithoutDiacritics() {
        assertTrue(PersonNameSimilarity.personNameEquals("Jan Maria Łukasiewicz", "LUKASIEWICZ J. M."));
    }

    @Test
    public void differentFirstNameDoesNotMatch() {
        assertFalse(PersonNameSimilarity.personNameEquals("Jan Kowalski", "Piotr Kowalski"));
    }

    @Test
    public void lastNameMatchesItsDoubleBarrelledForm() {
        assertTrue(PersonNameSimilarity.personNameEquals("Anna Nowak", "Anna Nowak-Kowalska"));
    }

    @Test
    public void wordOrderDoesNotLowerLenientSimilarity() {
        // The same words in another order must give exactly 1.0 (tolerance 0.0).
        assertEquals(1.0, LenientLevenshteinDistance.orderLenientSimilarity("Instytut Chemii Organicznej", "Organicznej Chemii Instytut"), 0.0);
    }

    @Test
    public void capitalPolishLetterIsAnInitial() {
        assertTrue(LenientLevenshteinDistance.isInitial("Ł."));
    }

    @Test
    public void nothingToCompareGivesZeroSimilarity() {
        // Two empty strings give 0.0, not 1.0.
        assertEquals(0.0, LenientLevenshteinDistance.orderLenientSimilarity("", ""), 0.0);
    }
}
