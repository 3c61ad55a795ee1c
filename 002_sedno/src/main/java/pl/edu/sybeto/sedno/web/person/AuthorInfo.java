/*
 * Builds a view of one person as an author: names and id copied from a Person, public email and
 * employments taken from the bound user's profile, OPI employments added after construction, and a
 * search result of works. Employment flattens an Institution into an id, a display name and the
 * names of its ancestors, ordered from the topmost one down. The constructor fills only profile
 * data; OPI employments come in through addAffiliationsFromOpi or addEmploymentFromOpi, and the
 * degree name through its setter, which is the order GuiPersonService.getAuthorInfo uses. Every
 * field can be replaced afterwards through setters.
 */
package pl.edu.sybeto.sedno.web.person;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dto.AffiliationDTO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.Profile;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;

public class AuthorInfo {

    /**
     * One affiliation period. The dates are stored exactly as passed and may be null; nothing
     * checks that the start date comes before the end date.
     */
    public static class Employment {
        private Integer institutionId;
        private String institutionName;
        private SednoDate startDate;
        private SednoDate endDate;
        private List<String> parentsNames;

        /**
         * Passes a null name, so the display name falls back to the institution's own name.
         */
        public Employment(Institution institution, SednoDate startDate, SednoDate endDate){
            this(institution, null, startDate, endDate);
        }
        public Employment(Institution institution, String institutionName, SednoDate startDate, SednoDate endDate){
            Integer institutionId = (institution == null) ? null : institution.getIdInstitution();
            // An explicit institutionName takes precedence over the institution's name. For
            // example, with "Dept X" given and an institution named "Y", the result is "Dept X";
            // with a null name it is "Y"; with both null it is null.
            String instName = (institutionName == null ? (institution == null? null: institution.getName()) : institutionName);
            this.institutionId = institutionId;
            this.institutionName = instName;
            this.startDate = startDate;
            this.endDate = endDate;
            // After construction parentsNames is never null; it is empty when there is no
            // institution or the institution has no parent.
            this.parentsNames = extractParentsNames(institution);
        }

        /**
         * Walks up the parent links and inserts each name at index 0, so the list runs from the
         * topmost ancestor down to the direct parent and leaves out the institution itself. For
         * example, Dept -> Faculty -> University gives [University, Faculty].
         */
        private List<String> extractParentsNames(Institution institution) {
            List<String> parents = new ArrayList<String>();
            if (institution == null) {
                return parents;
            }
            Institution parent = institution.getParent();
            while (parent != null) {
                parents.add(0, parent.getName());
                parent = parent.getParent();
            }
            return parents;
        }

        public SednoDate getStartDate() {
            return startDate;
        }
        public String getInstitutionName() {
            return institutionName;
        }
        public Integer getInstitutionId() {
            return institutionId;
        }
        public SednoDate getEndDate() {
            return endDate;
        }
        public List<String> getParentsNames() {
            return parentsNames;
        }
        public void setInstitutionName(String institutionName) {
            this.institutionName = institutionName;
        }
        public void setStartDate(SednoDate startDate) {
            this.startDate = startDate;
        }
        public void setEndDate(SednoDate endDate) {
            this.endDate = endDate;
        }
        public void setInstitutionId(Integer institutionId) {
            this.institutionId = institutionId;
        }
        public void setParentsNames(List<String> parentsNames) {
            this.parentsNames = parentsNames;
        }
        
    }
    
    private String firstName;
    private String secondName;
    private String lastName;
    private int personId;

    /**
     * The constructor does not set this; it stays null until setFullNameWithDegree is called.
     */
    private String fullNameWithDegree; //person with his degree
    /**
     * Holds the profile's public email, or null when the person has no bound user or no profile.
     */
    private String email;

    /**
     * Both lists start empty so the add methods work without null checks; the setters can replace
     * them with any list.
     */
    private List<Employment> employmentsFromProfile = Lists.newArrayList();
    private List<Employment> employmentsFromOpi = Lists.newArrayList();
    
    private GuiSearchResult<GuiWorkSearchResultRecord> works;
    
    /**
     * person is dereferenced at once, so it must not be null; works is stored as given and may be
     * null.
     */
    public AuthorInfo(Person person, GuiSearchResult<GuiWorkSearchResultRecord> works){
        this.firstName = person.getFirstName();
        this.secondName = person.getSecondName();
        this.lastName = person.getLastName();
        this.personId = person.getId();
        setFieldsFromProfile(person);
        this.works = works;
    }
    public String getFirstName() {
        return firstName;
    }
    public String getSecondName() {
        return secondName;
    }
    public String getLastName() {
        return lastName;
    }
    public int getPersonId() {
        return personId;
    }
    public List<Employment> getEmploymentsFromProfile() {
        return employmentsFromProfile;
    }
    public List<Employment> getEmploymentsFromOpi() {
        return employmentsFromOpi;
    }
    public GuiSearchResult<GuiWorkSearchResultRecord> getWorks() {
        return works;
    }
    public String getFullNameWithDegree() {
        return fullNameWithDegree;
    }
    
    public String getEmail() {
        return email;
    }
    
    /**
     * Appends in call order and keeps duplicates.
     */
    public void addEmploymentFromProfile(Employment employment) {
        employmentsFromProfile.add(employment);        
    }
    
    public void addEmploymentFromOpi(Employment employment) {
        employmentsFromOpi.add(employment);        
    }

    /**
     * Adds the given OPI affiliations as employments; a null or empty list is ignored.
     */
    public void addAffiliationsFromOpi(List<AffiliationDTO> opiAffiliations) {
        if (CollectionUtils.isEmpty(opiAffiliations)) {
            return;
        }
        for (AffiliationDTO affiliationDTO : opiAffiliations) {
            // Passes no explicit name, so each employment shows the institution's own name; the
            // input order is kept.
            Employment emp = new Employment(affiliationDTO.getInstitution(), affiliationDTO.getStartDate(), affiliationDTO.getEndDate());
            addEmploymentFromOpi(emp);
        }
    }
    
    /**
     * Returns before touching the employments or the email when there is no bound user or no
     * profile, which leaves the email null.
     */
    private void setFieldsFromProfile(Person person){
        if (person.getBoundedUser() == null 
                || person.getBoundedUser().getProfile() == null) {
            return;
        }
        
        Profile profile = person.getBoundedUser().getProfile();
        for (pl.edu.sybeto.sedno.model.users.Employment employment : profile.getEmployments()) {
            // Uses the four-argument constructor so the name stored in the profile overrides the
            // institution record's name.
            Employment emp = new Employment(employment.getInstitution(), employment.getInstitutionName(), employment.getStartDate(), employment.getEndDate()) ;
            addEmploymentFromProfile(emp);
        }
        
        email = profile.getPublicEmail();
    }
    public void setWorks(GuiSearchResult<GuiWorkSearchResultRecord> works) {
        this.works = works;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public void setPersonId(int personId) {
        this.personId = personId;
    }
    public void setEmploymentsFromProfile(List<Employment> employments) {
        this.employmentsFromProfile = employments;
    }
    public void setFullNameWithDegree(String personFullNameWithDegree) {
        this.fullNameWithDegree = personFullNameWithDegree;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setEmploymentsFromOpi(List<Employment> employmentsFromOpi) {
        this.employmentsFromOpi = employmentsFromOpi;
    }
    
}
