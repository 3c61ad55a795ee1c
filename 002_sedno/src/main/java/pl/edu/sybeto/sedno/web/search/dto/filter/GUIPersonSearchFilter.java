/*
 * Person search filter that puts four free-text criteria on top of the base filter: an identifier,
 * first and last name, and an institution. It declares no EXTRA_FIELD_KEY_ constants, so
 * getAllExtraFieldKeys returns an empty list for it.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

import org.apache.commons.lang.StringUtils;

/**
 * SEARCH FILTER for person search.
 */
public class GUIPersonSearchFilter extends GUISearchFilter {

  /* ********************** FIELDS ********************** */

  private String opiId;
  private String firstName;
  private String lastName;
  private String institution;


  /**
   * Empty only when the base is empty and all four text fields are null or "", as
   * StringUtils.isEmpty counts both.
   */
  public boolean isEmpty() {
    return super.isEmpty() //
        && StringUtils.isEmpty(opiId) //
        && StringUtils.isEmpty(firstName) //
        && StringUtils.isEmpty(lastName) //
        && StringUtils.isEmpty(institution);
  };


  /**
   * Formats the fields inside braces after the base globalKey text, printing null for unset
   * fields.
   */
  public String toString() {
    return super.toString()
        + String
            .format("{opiId=%s,firstName=%s,lastName=%s,institution=%s}",
                opiId, firstName, lastName, institution);
  }


  /* ********************** GETTERS & SETTERS ********************** */

  public String getOpiId() {
    return opiId;
  }


  public String getFirstName() {
    return firstName;
  }


  public String getLastName() {
    return lastName;
  }


  public String getInstitution() {
    return institution;
  }

  public void setInstitution(String institution){
    this.institution = institution;
  }
  
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }


  public void setOpiId(String opiId) {
    this.opiId = opiId;
  }


  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

}
