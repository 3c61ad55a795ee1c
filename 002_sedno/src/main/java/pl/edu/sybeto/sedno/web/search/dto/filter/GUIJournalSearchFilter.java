/*
 * Journal search filter that adds title, publisher and ISSN text, an optional
 * journal-representative flag and an optional survey option to the base filter. The ISSN field is
 * annotated with IssnFormat.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.format.IssnFormat;
import pl.edu.sybeto.sedno.search.dto.filter.SurveySearchOption;

public class GUIJournalSearchFilter extends GUISearchFilter {

  /* ********************** FIELDS ********************** */

  private String               title;
  private String               publisher;

  @IssnFormat
  private String               issn;

  /**
   * Boxed so that null, which isEmpty treats as unset, stays apart from true and false.
   */
  private Boolean hasJournalRepresentative;
  /**
   * Null likewise counts as unset in isEmpty.
   */
  private SurveySearchOption surveySearchOption;

  /**
   * Empty only when the base is empty, title and issn are each null or "", and the representative
   * flag and survey option are both null.
   */
  public boolean isEmpty() {
    return super.isEmpty() // 
        && StringUtils.isEmpty(title) //
        && StringUtils.isEmpty(issn) //
        && hasJournalRepresentative == null //
        && surveySearchOption == null;
  };

  /**
   * With globalKey "abc", title "Nature" and all else null, this gives
   * globalKey=abc{title=Nature,issn=null,publisher=null,hasJournalRepresentative=false,surveySearchOption=null},
   * since %b prints false for null.
   */
  public String toString() {
    return super.toString() + String.format(
        "{title=%s,issn=%s,publisher=%s,hasJournalRepresentative=%b,surveySearchOption=%s}", //
        title, issn, publisher, hasJournalRepresentative, surveySearchOption);
  }

  /* ********************** GETTERS & SETTERS ********************** */

  public String getTitle() {
    return title;
  }

  public String getIssn() {
    return issn;
  }

  public String getPublisher() {
    return publisher;
  }

  public Boolean getHasJournalRepresentative() {
	return hasJournalRepresentative;
  }
  
  public SurveySearchOption getSurveySearchOption() {
	return surveySearchOption;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }

  public void setIssn(String issn) {
    this.issn = issn;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }
  
  public void setHasJournalRepresentative(Boolean hasJournalRepresentative) {
	this.hasJournalRepresentative = hasJournalRepresentative;
  }

  public void setSurveySearchOption(SurveySearchOption surveySearchOption) {
	this.surveySearchOption = surveySearchOption;
  }
}
