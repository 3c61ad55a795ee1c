/*
 * Builds text forms of a person's academic degrees: a full name with short degree names attached,
 * a spaced list of short names, or comma-joined full names. Degrees come from the bound user's
 * profile when that profile is flagged as the title source, otherwise from the person's
 * qualification labels mapped through Degree.getByOpiLabel. ERROR_DEGREE is dropped when labels
 * are mapped and again before the highest degrees are picked. repairForNonEquivalentDegrees sets
 * the profile flag that steers later lookups to the profile.
 */
package pl.edu.sybeto.sedno.service.qualification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.constData.Affix;
import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.PersonRepository;

/**
 * In this class there are methods to get PersonWithDegrees in different String representation
 *
 */
public class PersonDegreeResolverImpl implements PersonDegreeResolver {

    /**
     * Injected by Spring and used only by the overloads that take a person id.
     */
    @Autowired
    private PersonRepository personRepository;

    @Override
    public String getPersonWithDegree(Person person,Locale locale) {
        // Keeps only the top-level degrees, then sorts them in Degree's natural (declaration)
        // order before formatting.
        List<Degree> qualification = getJoinedQualifications(person);
        List<Degree> degrees = findHighestDegrees(qualification);
        Collections.sort(degrees);
        return formatPersonWithDegrees(person, degrees,locale);
    }
    
    public String getPersonWithDegree(int personId, Locale locale) {
        Person person = personRepository.getInitializedPerson(personId);
        return getPersonWithDegree(person, locale);
    }

    public List<Degree> getAllDegrees() {
        // Every Degree constant except ERROR_DEGREE, in declaration order.
        List<Degree> degrees = new ArrayList<Degree>(Arrays.asList(Degree.values()));
        return removeErrorDegree(degrees);
    }
    
    public String getAllDegreesForUserFromProfile(SednoUser user, Locale locale){
        // Profile titles are formatted as stored, without ERROR_DEGREE filtering.
        List<Degree> degrees = user.getProfile().getScientificTitles();
        return getFormatedDegrees(degrees,locale);
    }
    
    public String getAllDegreesForPersonFromOpi(Person person,Locale locale) {
        // A null person yields an empty string instead of failing.
        if (person == null) {
            return "";
        }
        List<Degree> degrees = getListDegreeFromNames(person.getQualifications());
        return getFormatedDegrees(degrees,locale);
    }
    

    
    @Override
    public void repairForNonEquivalentDegrees(SednoUser user){
        List<Degree> degrees = user.getProfile().getScientificTitles();
        // Any degree without an OPI equivalent switches the profile to supply titles. The flag is
        // only ever set to true here, never cleared.
        for (Degree d:degrees){
            if (Degree.isNoOpiEquivalent(d)){
                user.getProfile().setTitleFromProfile(true);
            }
        }
    }

    public String getShortDegree(int personId, Locale locale) {
        Person person = personRepository.getInitializedPerson(personId);
        List<Degree> degrees = getJoinedQualifications(person);

        degrees = findHighestDegrees(degrees);

        // Short names of the highest degrees are joined by single spaces in source order, without
        // sorting. An empty degree list gives "".
        String degreeStr = "";
        for (Degree d : degrees) {
            if (!StringUtils.isEmpty(degreeStr)) {
                degreeStr += " ";
            }
            degreeStr += d.getShortName(locale);
        }


        return degreeStr;
    }

    //PRIVATE METHODS
    
    private String getFormatedDegrees(List<Degree> degrees,Locale locale){
        degrees = sortByLevelAndOrder(degrees);
        return getStringFullNameDegree(degrees,locale);
    }
    
    private String getStringFullNameDegree(List<Degree> degrees, Locale locale){
        List<String> degreeNames = new ArrayList<String>();
        for(Degree d:degrees){
            degreeNames.add(d.getFullName(locale));
        }
        return StringUtils.join(degreeNames.toArray(), ", ");
    }
    
    private List<Degree> findHighestDegrees(List<Degree> qualification) {

        qualification = removeErrorDegree(qualification);
        
        // One pass keeps a running maximum: levels [2, 3, 3, 1] give the two level-3 degrees. A
        // higher level clears the list collected so far.
        int maxLevel = 0;
        List<Degree> degrees = new ArrayList<Degree>();
        for (Degree degree : qualification) {
            if (degree.level > maxLevel) {
                maxLevel = degree.level;
                degrees.clear();
                degrees.add(degree);
            } else if (degree.level == maxLevel) {
                degrees.add(degree);
            }
        }

        return degrees;

    }

    private String formatPersonWithDegrees(Person person, List<Degree> degrees,Locale locale) {
        String nameAndSurname = person.getFullName();

        // With no degrees, the bare full name is returned.
        if (degrees.isEmpty()) {
            return nameAndSurname;
        } else {

            List<String> degreeNames = new ArrayList<String>();
            for (Degree d : degrees) {
                degreeNames.add(d.getShortName(locale));
            }

            // The first degree's affix places every name. PREFIX gives "a, b Name"; otherwise the
            // result is "Name, a, b".
            if (degrees.get(0).getAffix(locale) == Affix.PREFIX) {
                return StringUtils.join(degreeNames.toArray(), ", ") + " " + nameAndSurname;
            } else {
                return nameAndSurname + ", "
                        + StringUtils.join(degreeNames.toArray(), ", ");
            }



        }
    }

    /**
     * Labels that Degree.getByOpiLabel maps to ERROR_DEGREE are removed here.
     */
    private List<Degree> getListDegreeFromNames(List<String> names) {
        List <Degree> degrees = new ArrayList<Degree>();
        for(String s:names){
            degrees.add(Degree.getByOpiLabel(s));
        }
        return removeErrorDegree(degrees);
    }
    
    private List<Degree> getJoinedQualifications(Person person){
        // Profile titles win only when the person has a bound user with a profile and that profile
        // is flagged as the title source. In every other case the qualification labels are used.
        if (personIsBoundedToUser(person) && person.getBoundedUser().getProfile().isTitleFromProfile()){
        
            return person.getBoundedUser().getProfile().getScientificTitles();
        }else
        {
            return getListDegreeFromNames(person.getQualifications());
        }
    }
    
    private boolean personIsBoundedToUser(Person person){
        return  (person.getBoundedUser()!=null &&
                   person.getBoundedUser().getProfile()!=null);        
    }
    
    
    private List<Degree> sortByLevelAndOrder(List<Degree> allDegrees){
        List<List<Degree>> degreesOnLevels = initListOfLevelsDegrees();
        for (Degree d:allDegrees){
            // Level is used as a 1-based bucket index, so it must lie between 1 and
            // Degree.getMaxLevel(). Other values throw IndexOutOfBoundsException.
            degreesOnLevels.get(d.level-1).add(d);
        }
        for(List<Degree> list:degreesOnLevels){
            Collections.sort(list);
        }
        // Reversing the buckets puts the highest level first: levels 1, 3, 2 come out as 3, 2, 1.
        // Within a level the order stays natural.
        Collections.reverse(degreesOnLevels);
        List<Degree> output= new ArrayList<Degree>();
        for(List<Degree> list:degreesOnLevels){
            output.addAll(list);
        }
        return output;
    }
    
    private List<List<Degree>> initListOfLevelsDegrees(){
        List<List<Degree>> degreesOnLevels = new ArrayList<List<Degree>>();
        // One empty bucket for each level from 1 to the maximum.
        for (int i = 0;i<Degree.getMaxLevel();i++){
            degreesOnLevels.add(new ArrayList<Degree>());
        }
        return degreesOnLevels;
    }
    
    private List<Degree> removeErrorDegree(List<Degree> degrees){
        // Builds a new list and leaves the input unchanged.
        List<Degree> newDegrees = new ArrayList<Degree>();
        for (Degree d:degrees){
            if (d!=Degree.ERROR_DEGREE){
                newDegrees.add(d);
            }
        }
        return newDegrees;
    }

}
