/*
 * Carries one institution's work counts for a year range from the statistics service to the
 * details view. Totals of confirmed and unconfirmed works, and confirmed counts by type, are plain
 * fields. Per-year confirmed counts sit in a map keyed by year. Fields start at zero and the map
 * starts empty, so anything the producer does not set reads as zero or absent.
 */
package pl.edu.sybeto.sedno.web.institution;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Data transfer object
 * 
 *
 */
public class InstitutionStatistics {
    private int institutionId;
    private int fromYear;
    private int toYear;
    private int numberOfConfirmedWorks;
    private int numberOfNonConfirmedWorks;
    private int numberOfConfirmedArticles;
    private int numberOfConfirmedBooks;
    private int numberOfConfirmedChapters;
    /**
     * A LinkedHashMap keeps years in insertion order, so iteration follows the order of the
     * setNumberOfConfirmedWorks(year, n) calls, not numeric order. Setting a year again replaces
     * its count without moving it.
     */
    private Map<Integer, Integer> numberOfConfirmedWorksInYears = Maps.newLinkedHashMap();
    /**
     * The code does not tie these three list counts to numberOfConfirmedArticles; each is set on
     * its own.
     */
    private int numberOfConfirmedArticlesListA;
    private int numberOfConfirmedArticlesListB;
    private int numberOfConfirmedArticlesListC;

    public int getNumberOfConfirmedWorks() {
        return numberOfConfirmedWorks;
    }

    public Map<Integer, Integer> getNumberOfConfirmedWorksInYears() {
        return numberOfConfirmedWorksInYears;
    }

    public int getNumberOfNonConfirmedWorks() {
        return numberOfNonConfirmedWorks;
    }

    public int getNumberOfConfirmedArticles() {
        return numberOfConfirmedArticles;
    }

    public int getNumberOfConfirmedBooks() {
        return numberOfConfirmedBooks;
    }

    public int getNumberOfConfirmedChapters() {
        return numberOfConfirmedChapters;
    }

    public int getNumberOfConfirmedArticlesListA() {
        return numberOfConfirmedArticlesListA;
    }

    public int getNumberOfConfirmedArticlesListB() {
        return numberOfConfirmedArticlesListB;
    }

    public int getNumberOfConfirmedArticlesListC() {
        return numberOfConfirmedArticlesListC;
    }

    public int getInstitutionId() {
        return institutionId;
    }

    public int getFromYear() {
        return fromYear;
    }

    public int getToYear() {
        return toYear;
    }

    public void setNumberOfConfirmedWorks(int numberOfConfirmedWorks) {
        this.numberOfConfirmedWorks = numberOfConfirmedWorks;
    }

    /**
     * Unlike the one-argument overload, this leaves the total untouched. It records the count for
     * a single year in the map.
     */
    public void setNumberOfConfirmedWorks(int year, int numberOfConfirmedWorks) {
        numberOfConfirmedWorksInYears.put(year, numberOfConfirmedWorks);
    }

    public void setNumberOfNonConfirmedWorks(int numberOfNonConfirmedWorks) {
        this.numberOfNonConfirmedWorks = numberOfNonConfirmedWorks;
    }

    public void setNumberOfConfirmedArticles(int numberOfConfirmedArticles) {
        this.numberOfConfirmedArticles = numberOfConfirmedArticles;
    }

    public void setNumberOfConfirmedBooks(int numberOfConfirmedBooks) {
        this.numberOfConfirmedBooks = numberOfConfirmedBooks;
    }

    public void setNumberOfConfirmedChapters(int numberOfConfirmedChapters) {
        this.numberOfConfirmedChapters = numberOfConfirmedChapters;
    }

    /**
     * Replaces the whole map, so counts put earlier are lost and the new map's own ordering
     * applies.
     */
    public void setNumberOfConfirmedWorksInYears(
            Map<Integer, Integer> numberOfConfirmedWorksInYears) {
        this.numberOfConfirmedWorksInYears = numberOfConfirmedWorksInYears;
    }

    public void setNumberOfConfirmedArticlesListA(int numberOfConfirmedArticlesListA) {
        this.numberOfConfirmedArticlesListA = numberOfConfirmedArticlesListA;
    }

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    public void setNumberOfConfirmedArticlesListB(int numberOfConfirmedArticlesListB) {
        this.numberOfConfirmedArticlesListB = numberOfConfirmedArticlesListB;
    }

    public void setNumberOfConfirmedArticlesListC(int numberOfConfirmedArticlesListC) {
        this.numberOfConfirmedArticlesListC = numberOfConfirmedArticlesListC;
    }
    
    
}
