/*
 * Fluent, serializable request for a work count series over a publication-year range in which
 * either end may be left null. create() returns an empty request, and byYearFrom and byYearTo call
 * the setters and return this. Each setter rejects a pair where yearTo is below yearFrom.
 */
package pl.edu.sybeto.sedno.services.series.request;

import com.google.common.base.Preconditions;

public class WorkCountPerPublicationYearSeriesRequest extends SeriesRequest {
  
  private static final long serialVersionUID = 1L;

  private Integer yearFrom;
  
  private Integer yearTo;
  
  public Integer getYearFrom() {
    return yearFrom;
  }

  public Integer getYearTo() {
    return yearTo;
  }

  public static WorkCountPerPublicationYearSeriesRequest create() {
    return new WorkCountPerPublicationYearSeriesRequest();
  }
  
  public WorkCountPerPublicationYearSeriesRequest byYearFrom(int yearFrom) {
    setYearFrom(yearFrom);
    return this;
  }
  
  public WorkCountPerPublicationYearSeriesRequest byYearTo(int yearTo) {
    setYearTo(yearTo);
    return this;
  }
  
  /**
   * With yearTo 2010 stored, yearFrom 2010 passes and 2011 throws IllegalArgumentException. A null
   * argument always passes.
   */
  public void setYearFrom(Integer yearFrom) {
    Preconditions.checkArgument(
        yearFrom == null || yearTo == null || yearTo >= yearFrom);
    this.yearFrom = yearFrom;
  }
    
  public void setYearTo(Integer yearTo) {
    Preconditions.checkArgument(
        yearFrom == null || yearTo == null || yearTo >= yearFrom);
    this.yearTo = yearTo;
  }
}
