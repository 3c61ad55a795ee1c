/*
 * Work search filter that adds title, contributor and affiliated-institution text, a contributor
 * role, a work type and a publication year range to the base filter. It also declares three extra
 * field keys, for DOI, original abstract and keywords, which the base class collects by
 * reflection.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;

public class GUIWorkSearchFilter extends GUISearchFilter {

  /* ********************** CONSTANS ********************** */

  // extra field names
  public static final String  EXTRA_FIELD_KEY_IDENTIFIER_DOI      = "EXTRA_FIELD.IDENTIFIER_DOI";
  public static final String  EXTRA_FIELD_KEY_ORIGINAL_ABSTRACT   = "EXTRA_FIELD.ORIGINAL_ABSTRACT";
  public static final String  EXTRA_FIELD_KEY_WORK_KEYWORDS       = "EXTRA_FIELD.WORK_KEYWORDS";

  /* ********************** FIELDS ********************** */

  private String              title;
  private String              contributor;
  private ContributorRole     contributorRole;
  /**
   * Boxed so that either year bound can be null, which isEmpty counts as unset.
   */
  private Integer             publicationYearFrom;
  private Integer             publicationYearTo;
  /**
   * Null counts as unset in isEmpty.
   */
  private WorkType            workType;
  private String              affInstitution;


  /**
   * Empty only when the base is empty, title and contributor are null or "", and both year bounds
   * and the work type are null.
   */
  public boolean isEmpty() {
    return super.isEmpty() // 
        && StringUtils.isEmpty(title) //
        && StringUtils.isEmpty(contributor) //
        && publicationYearFrom == null //
        && publicationYearTo == null //
        && workType == null;
  }

  /**
   * Prints the year bounds under the keys publicationDateFrom and publicationDateTo and the work
   * type under type; for example, with only title X and a from-year of 2000 set:
   * globalKey=null{title=X,contributor=null,type=null,publicationDateFrom=2000,publicationDateTo=null}.
   */
  public String toString() {
    return super.toString()
        + String.format("{title=%s,contributor=%s,type=%s,publicationDateFrom=%s,publicationDateTo=%s}", //
            title, contributor, workType, publicationYearFrom, publicationYearTo);
  }

  /* ********************** GETTERS & SETTERS ********************** */

  public String getTitle() {
    return title;
  }


  public String getContributor() {
    return contributor;
  }


  public WorkType getWorkType() {
    return workType;
  }


  public Integer getPublicationYearFrom() {
    return publicationYearFrom;
  }


  public Integer getPublicationYearTo() {
    return publicationYearTo;
  }


  public ContributorRole getContributorRole() {
    return contributorRole;
  }


  public String getAffInstitution() {
    return affInstitution;
  }

  public void setTitle(String title) {
    this.title = title;
  }


  public void setContributor(String contributor) {
    this.contributor = contributor;
  }


  public void setWorkType(WorkType workType) {
    this.workType = workType;
  }


  public void setPublicationYearFrom(Integer publicationYearFrom) {
    this.publicationYearFrom = publicationYearFrom;
  }


  public void setPublicationYearTo(Integer publicationYearTo) {
    this.publicationYearTo = publicationYearTo;
  }


  public void setContributorRole(ContributorRole contributorRole) {
    this.contributorRole = contributorRole;
  }


  public void setAffInstitution(String affInstitution) {
    this.affInstitution = affInstitution;
  }
}
