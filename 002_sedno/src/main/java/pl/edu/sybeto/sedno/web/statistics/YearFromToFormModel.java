/*
 * Holds an optional year range bound from request parameters and normalises it in place through
 * adjust. Each step of adjust skips a null year.
 */
package pl.edu.sybeto.sedno.web.statistics;

import org.joda.time.LocalDate;

public class YearFromToFormModel {
    private Integer yearFrom;

    private Integer yearTo;

    public YearFromToFormModel() {
    }

    public YearFromToFormModel(Integer yearFrom, Integer yearTo) {
        this.yearFrom = yearFrom;
        this.yearTo = yearTo;
    }

    public Integer getYearFrom() {
        return yearFrom;
    }

    public Integer getYearTo() {
        return yearTo;
    }

    @Override
    public String toString() {
        return "YearFromToFormModel [yearFrom=" + yearFrom + ", yearTo=" + yearTo + "]";
    }

    public void adjust() {
        // A reversed range is swapped, so from 2020 to 2010 becomes 2010 to 2020. The temporary
        // keeps the old start while the setters overwrite it.
        if (getYearFrom() != null && getYearTo() != null && getYearFrom() > getYearTo()) {
            Integer yearFrom = getYearFrom();

            setYearFrom(getYearTo());
            setYearTo(yearFrom);
        }

        // The cap runs after the swap, so it applies to the larger year and limits the end of the
        // range to the current year.
        if (getYearTo() != null && getYearTo() > new LocalDate().getYear()) {
            setYearTo(new LocalDate().getYear());
        }

        // Years before 1900 are raised to it, so 1850 becomes 1900.
        if (getYearFrom() != null && getYearFrom() < 1900) {
            setYearFrom(1900);
        }
    }

    public void setYearFrom(Integer yearFrom) {
        this.yearFrom = yearFrom;
    }

    public void setYearTo(Integer yearTo) {
        this.yearTo = yearTo;
    }
}
