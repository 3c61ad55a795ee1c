/*
 * Fluent, serializable series request holding an institution id, an optional publication-year
 * range and an optional journal score list segment. create() returns an empty request, and each
 * by* method stores one field through its setter and returns this, so calls chain. Both year
 * setters require that, when both bounds are non-null, the upper bound is at least the lower one.
 * The check compares the new value with whichever bound is already stored, so the order of the
 * calls decides which setter throws.
 */
package pl.edu.sybeto.sedno.services.series.request;

import com.google.common.base.Preconditions;

import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class InstWorkCountPerYearSeriesRequest extends SeriesRequest {
  
  private static final long serialVersionUID = 1L;

  private int institutionId;
  
  /**
   * Null until set, as is publicationYearTo. The by* methods take a primitive int, so only the
   * setters can put a null back.
   */
  private Integer publicationYearFrom;
  
  private Integer publicationYearTo;

  private JournalScoreListSegment journalScoreListSegment;
  
  public int getInstitutionId() {
    return institutionId;
  }
  
  public Integer getPublicationYearFrom() {
    return publicationYearFrom;
  }

  public Integer getPublicationYearTo() {
    return publicationYearTo;
  }

  public JournalScoreListSegment getJournalScoreListSegment() {
    return journalScoreListSegment;
  }

  public static InstWorkCountPerYearSeriesRequest create() {
    return new InstWorkCountPerYearSeriesRequest();
  }
  
  public InstWorkCountPerYearSeriesRequest byPublicationYearFrom(int yearFrom) {
    setPublicationYearFrom(yearFrom);
    return this;
  }
  
  public InstWorkCountPerYearSeriesRequest byPublicationYearTo(int yearTo) {
    setPublicationYearTo(yearTo);
    return this;
  }
    
  public InstWorkCountPerYearSeriesRequest byInstitutionId(int institutionId) {
    setInstitutionId(institutionId);
    return this;
  }
  
  public InstWorkCountPerYearSeriesRequest byJournalScoreListSegment(JournalScoreListSegment journalScoreListSegment) {
    setJournalScoreListSegment(journalScoreListSegment);
    return this;
  }

  public void setInstitutionId(int institutionId) {
    this.institutionId = institutionId;
  }

  /**
   * With yearTo 2015 already stored, setting yearFrom to 2016 makes Preconditions throw
   * IllegalArgumentException. Setting it to 2015 passes, because equal years are allowed, and a
   * null argument always passes.
   */
  public void setPublicationYearFrom(Integer publicationYearFrom) {
    Preconditions.checkArgument(
        publicationYearFrom == null || publicationYearTo == null || publicationYearTo >= publicationYearFrom);
    this.publicationYearFrom = publicationYearFrom;
  }
    
  public void setPublicationYearTo(Integer publicationYearTo) {
    Preconditions.checkArgument(
        publicationYearFrom == null || publicationYearTo == null || publicationYearTo >= publicationYearFrom);
    this.publicationYearTo = publicationYearTo;
  }

  public void setJournalScoreListSegment(JournalScoreListSegment journalScoreListSegment) {
    this.journalScoreListSegment = journalScoreListSegment;
  }
}
