/*
 * Collects criteria for searching Contribution records: a last name that may have several words,
 * one of three mutually exclusive first-name modes, an optional matched/unmatched flag and a
 * person id to leave out. Callers start from create() and chain the by... methods, each of which
 * returns the same instance. The field setters are private, so apart from setMatched this state
 * changes only through those methods. isEmpty extends the inherited check with the name and match
 * fields.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.NameUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Sedno.ContributionSearchFilter - the DTO used in search queries for Contribution objects
 * @see SearchFilter
 */
public class ContributionSearchFilter extends SearchFilter {

    /**
     * first name of the contribution
     */
    private String firstName;
    /**
     * Holds the initial derived by NameUtil.getInitial; whenever it is set, firstName is cleared.
     */
    private String firstNameInitial;
    /**
     * True only after byFirstNameInitialOnly; byFirstNameInitial and byFirstName reset it to
     * false.
     */
    private boolean isFirstNameInitialOnly;
    /**
     * last name of the contribution (may consist of multiple words)
     */
    private String lastNameMultiPart;

    /**
     * if given, restricted contributions that match (true), or do not match (false) a person in the database.
     */
    private Boolean matched;

    /**
     * if given, restricted contributions that have no match with this id
     */
    private Integer excludedPersonId;

    @Override
    public Class<? extends DataObject> getReqType() {
        return Contribution.class;
    }

    public static ContributionSearchFilter create() {
        return new ContributionSearchFilter();
    }

    public ContributionSearchFilter byLastNameMultiPart(String aLastName) {
        setLastNameMultiPart(aLastName);
        return this;
    }

    /**
     * Switches to the initial mode: it stores the initial of the given name and clears firstName,
     * so an earlier byFirstName call no longer applies.
     */
    public ContributionSearchFilter byFirstNameInitial(String aFirstName) {
        setFirstNameInitial(NameUtil.getInitial(aFirstName));
        setFirstNameInitialOnly(false);
        setFirstName(null);
        return this;
    }
    
    /**
     * Not chainable, unlike the by... methods; a null person throws NullPointerException.
     */
    public void skipExcludedPersons(Person person) {
        setExcludedPersonId(person.getId());
    }

    public ContributionSearchFilter byFirstNameInitialOnly(String aFirstName) {
        setFirstNameInitial(NameUtil.getInitial(aFirstName));
        setFirstNameInitialOnly(true);
        setFirstName(null);
        return this;
    }

    /**
     * Clears the initial and its flag, so whichever first-name method is called last decides the
     * mode.
     */
    public ContributionSearchFilter byFirstName(String aFirstName) {
        setFirstName(aFirstName);
        setFirstNameInitial(null);
        setFirstNameInitialOnly(false);
        return this;
    }

    public ContributionSearchFilter byUnmatched() {
        setMatched(false);
        return this;
    }

    public ContributionSearchFilter byMatched() {
        setMatched(true);
        return this;
    }

    /**
     * True only if the inherited criteria are empty, none of firstName, firstNameInitial or
     * lastNameMultiPart has text, and matched is null. For example, after byMatched() alone it
     * returns false.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() &&
                StringUtils.isEmpty(firstName) &&
                StringUtils.isEmpty(firstNameInitial) &&
                StringUtils.isEmpty(lastNameMultiPart) &&
                matched == null;

    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastNameMultiPart() {
        return lastNameMultiPart;
    }

    public String getFirstNameInitial() {
        return firstNameInitial;
    }

    public Boolean getMatched() {
        return matched;
    }

    public boolean isFirstNameInitialOnly() {
        return isFirstNameInitialOnly;
    }
    
    public Integer getExcludedPersonId() {
        return excludedPersonId;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private void setFirstNameInitial(String firstNameInitial) {
        this.firstNameInitial = firstNameInitial;
    }

    private void setFirstNameInitialOnly(boolean isFirstNameInitialOnly) {
        this.isFirstNameInitialOnly = isFirstNameInitialOnly;
    }

    private void setLastNameMultiPart(String lastName) {
        this.lastNameMultiPart = lastName;
    }
    
    private void setExcludedPersonId(Integer excludedPersonId) {
        this.excludedPersonId = excludedPersonId;
    }

    public void setMatched(Boolean matched) {
        this.matched = matched;
    }
}
