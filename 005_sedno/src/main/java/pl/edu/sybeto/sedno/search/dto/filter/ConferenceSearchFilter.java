/*
 * Search criteria mirroring a Conference's six descriptive fields on top of the base filter's
 * global term, paging and ordering. getReqType names Conference as the searched entity, and
 * isEmpty extends the base check with these fields so callers can tell whether any criterion was
 * given.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import org.apache.commons.lang.StringUtils;
import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.dict.Country;

/**
 * Criteria for looking up conferences (ConferenceRepository.search); null criteria are not used.
 */
public class ConferenceSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    private String fullName;
    private String shortName;
    private String city;
    private Country country;
    private SednoDate startDate;
    private LocalDate endDate;

    /**
     * A fixed class here, unlike filters that name no type.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return Conference.class;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the global term and all six criteria are unset; isEmpty counts null and
        // "" as empty but not blanks, so a filter whose only criterion is city " " is not empty.
        return super.isEmpty() && StringUtils.isEmpty(fullName) && StringUtils.isEmpty(shortName)
                && StringUtils.isEmpty(city) && country == null && startDate == null && endDate == null;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public SednoDate getStartDate() {
        return startDate;
    }

    public void setStartDate(SednoDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
