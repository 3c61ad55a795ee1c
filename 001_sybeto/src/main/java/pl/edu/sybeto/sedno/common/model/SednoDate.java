/*
 * Holds a partial date (year only, year and month, or full date) and keeps the year, month, day
 * and precision fields in step through every constructor, parse and the private setter. Only
 * databaseValue is persisted, because every other getter is @Transient. equals, hashCode and
 * toString all go through that same string, so two values are equal exactly when their text forms
 * match. The constructors chain from year to month to day, and each later one overwrites
 * precision, so the most specific constructor decides the precision.
 */
package pl.edu.sybeto.sedno.common.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.joda.time.LocalDate;

import pl.edu.sybeto.crmanager.model.CrmSimpleEmbeddable;

/**
 * A date known to the year, the month or the day. Stored as one string column (databaseValue):
 * "yyyy", "yyyy-MM" or "yyyy-MM-dd", so stored values of one year sort between
 * SednoDate(year) and SednoDate(year, 12, 31).
 */
@Embeddable
public class SednoDate implements Serializable, CrmSimpleEmbeddable {

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
    private DatePrecision precision;

    protected SednoDate() {
    }

    public SednoDate(int year) {
        this.year = year;
        this.precision = DatePrecision.YEAR;
    }

    public SednoDate(int year, int month) {
        this(year);
        this.month = month;
        this.precision = DatePrecision.YEAR_MONTH;
    }

    public SednoDate(int year, int month, int day) {
        this(year, month);
        this.day = day;
        this.precision = DatePrecision.YEAR_MONTH_DAY;
    }

    /**
     * Calendar counts months from 0, hence the +1. The fields are read in the JVM's default time
     * zone, so the same Date can give a different day under another default zone.
     */
    public SednoDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.precision = DatePrecision.YEAR_MONTH_DAY;
    }

    public SednoDate(LocalDate date) {
        this(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
    }

    public static SednoDate today() {
        return new SednoDate(new Date());
    }

    /** Reads "yyyy", "yyyy-MM" or "yyyy-MM-dd"; other text throws IllegalArgumentException. */
    public static SednoDate parse(String value) {
        // trim() lets surrounding spaces pass, and the number of dash-separated parts picks the
        // precision. For example, "2013-05" splits into two parts and becomes SednoDate(2013, 5).
        // A leading minus yields an empty first part, which Integer.parseInt rejects.
        String[] parts = value.trim().split("-");
        try {
            switch (parts.length) {
            case 1:
                return new SednoDate(Integer.parseInt(parts[0]));
            case 2:
                return new SednoDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            case 3:
                return new SednoDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            default:
                break;
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a SednoDate: " + value, e);
        }
        // Reached when there are four or more parts, e.g. "2013-05-01-02".
        throw new IllegalArgumentException("not a SednoDate: " + value);
    }

    @Override
    public String getDatabaseValue() {
        // Years are zero-padded to four digits and months and days to two, so SednoDate(987, 3)
        // gives "0987-03". parse reads these strings back, so the two round-trip.
        switch (precision) {
        case YEAR:
            return String.format("%04d", year);
        case YEAR_MONTH:
            return String.format("%04d-%02d", year, month);
        default:
            return String.format("%04d-%02d-%02d", year, month, day);
        }
    }

    @SuppressWarnings("unused")
    private void setDatabaseValue(String databaseValue) {
        // Parses into a temporary instance and copies all four fields, so precision and the
        // numbers stay consistent. Fields beyond the precision come back as 0.
        SednoDate d = parse(databaseValue);
        this.year = d.year;
        this.month = d.month;
        this.day = d.day;
        this.precision = d.precision;
    }

    @Transient
    public int getYear() {
        return year;
    }

    @Transient
    public int getMonth() {
        return month;
    }

    @Transient
    public int getDay() {
        return day;
    }

    @Transient
    public DatePrecision getPrecision() {
        return precision;
    }

    /** The date itself, or its first day (of the month or year) if the day is not known. */
    @Transient
    public LocalDate getLocalDate() {
        // For example, SednoDate(2012, 5) gives 2012-05-01 and SednoDate(2012) gives 2012-01-01.
        return new LocalDate(year, hasMonth() ? month : 1, hasDay() ? day : 1);
    }

    @Transient
    public boolean hasMonth() {
        return precision != DatePrecision.YEAR;
    }

    @Transient
    public boolean hasDay() {
        return precision == DatePrecision.YEAR_MONTH_DAY;
    }

    /** Compares year, month, day in turn; a missing month or day counts as 0. */
    public boolean after(SednoDate o) {
        if (year != o.year) {
            return year > o.year;
        }
        if (month != o.month) {
            return month > o.month;
        }
        return day > o.day;
    }

    @Override
    public boolean equals(Object obj) {
        // Because the text encodes the precision, SednoDate(2012) is not equal to SednoDate(2012,
        // 1, 1). Yet SednoDate(2012, 1, 1).after(SednoDate(2012)) is true, since the missing month
        // counts as 0.
        return obj instanceof SednoDate && ((SednoDate) obj).getDatabaseValue().equals(getDatabaseValue());
    }

    @Override
    public int hashCode() {
        return getDatabaseValue().hashCode();
    }

    @Override
    public String toString() {
        return getDatabaseValue();
    }
}
