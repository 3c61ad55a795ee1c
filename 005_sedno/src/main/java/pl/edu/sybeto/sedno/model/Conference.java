/*
 * JPA entity for a conference, mapped to SDC_CONFERENCE with property access, since its mapping
 * annotations sit on the getters. The id comes from the sequence seq_conference, one value per
 * insert because allocationSize is 1. The country is a lazily loaded dictionary entity. The start
 * date is an embedded SednoDate stored in start_date, while the end date is a plain Joda LocalDate
 * persisted through a Jadira user type.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.Country;

/**
 * Conference a work was presented at. Works with the same six values share one row
 * (ConferenceRepository.findSame).
 */
@Entity
@Table(name = "SDC_CONFERENCE")
@SequenceGenerator(name = "seq_conference", allocationSize = 1, sequenceName = "seq_conference")
@GlobalValidations(beanName = "conferenceValidations")
public class Conference extends ADataObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until the entity is persisted and the sequence assigns a value.
     */
    private int idConference;

    private String fullName;

    private String shortName;

    private String city;

    private Country country;

    private SednoDate startDate;

    private LocalDate endDate;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_conference")
    @Column(name = "id_conference")
    public int getIdConference() {
        return idConference;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCity() {
        return city;
    }

    /**
     * Lazy fetch may hand back a proxy; reading its fields after the persistence session is closed
     * fails in Hibernate.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    public Country getCountry() {
        return country;
    }

    /**
     * Maps the embedded object's databaseValue property to the start_date column, so only that one
     * column holds the start date.
     */
    @Embedded
    @AttributeOverride(name = "databaseValue", column = @Column(name = "start_date"))
    public SednoDate getStartDate() {
        return startDate;
    }

    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDate")
    public LocalDate getEndDate() {
        return endDate;
    }

    public void setIdConference(int idConference) {
        this.idConference = idConference;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setStartDate(SednoDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
