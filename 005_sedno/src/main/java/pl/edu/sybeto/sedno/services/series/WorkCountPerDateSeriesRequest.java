/*
 * Holds a date range and a date resolution, starting as MONTH, for one series query, built by
 * chaining create() and the by methods, which delegate to the setters and return this. Both dates
 * may stay null; once both are set, the end must lie strictly after the start.
 */
package pl.edu.sybeto.sedno.services.series;

import com.google.common.base.Preconditions;

import org.joda.time.LocalDate;

public class WorkCountPerDateSeriesRequest extends SeriesRequest {
  
	private static final long serialVersionUID = 1L;
	private LocalDate dateFrom;
  private LocalDate dateTo;
  private DateResolution dateResolution = DateResolution.MONTH;
  
  
  public LocalDate getDateFrom() {
    return dateFrom;
  }
  public LocalDate getDateTo() {
    return dateTo;
  }
  public DateResolution getDateResolution() {
    return dateResolution;
  }
  
  public static WorkCountPerDateSeriesRequest create() {
    return new WorkCountPerDateSeriesRequest();
  }

  public WorkCountPerDateSeriesRequest byDateFrom(LocalDate dateFrom) {
    setDateFrom(dateFrom);
    return this;
  }
  
  public WorkCountPerDateSeriesRequest byDateTo(LocalDate dateTo) {
    setDateTo(dateTo);
    return this;
  }

  public WorkCountPerDateSeriesRequest byDateResolution(DateResolution dateResolution) {
    setDateResolution(dateResolution);
    return this;
  }
  
  //setters

  public void setDateFrom(LocalDate dateFrom) {
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateFrom = dateFrom;
  }
  
  public void setDateTo(LocalDate dateTo) {
    // The parameter shadows only dateTo, so dateFrom is the stored field; a same-day range fails.
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateTo = dateTo;
  }
    
  /**
   * A null resolution is accepted and replaces the MONTH default.
   */
  public void setDateResolution(DateResolution dateResolution) {
    this.dateResolution = dateResolution;
  }

  
}
