/*
 * Holds an optional year range for one series query, built by chaining create(), byYearFrom and
 * byYearTo, which delegate to the setters and return this.
 */
package pl.edu.sybeto.sedno.services.series;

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

  /**
   * Ints autobox into the setters, so only the setters can clear a bound with null.
   */
  public WorkCountPerPublicationYearSeriesRequest byYearFrom(int yearFrom) {
    setYearFrom(yearFrom);
    return this;
  }
  
  public WorkCountPerPublicationYearSeriesRequest byYearTo(int yearTo) {
    setYearTo(yearTo);
    return this;
  }
  
  //setters

  public void setYearFrom(Integer yearFrom) {
    // Unlike the date requests, equal years pass: yearFrom 10 with yearTo 10 is accepted, while
    // yearTo 9 throws IllegalArgumentException.
    Preconditions.checkArgument(yearFrom == null || yearTo == null || yearTo >= yearFrom);
    this.yearFrom = yearFrom;
  }

  public void setYearTo(Integer yearTo) {
    Preconditions.checkArgument(yearFrom == null || yearTo == null || yearTo >= yearFrom);
    this.yearTo = yearTo;
  }

  
}
