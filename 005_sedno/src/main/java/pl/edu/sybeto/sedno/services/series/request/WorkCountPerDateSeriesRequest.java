/*
 * Fluent, serializable request for a work count series between two dates at a chosen resolution,
 * which starts as MONTH. create() returns an empty request, and each by* method calls its setter
 * and returns this. Both date setters require dateTo to be strictly after dateFrom once both are
 * non-null, and they throw IllegalArgumentException otherwise. The check uses whichever bound is
 * already stored.
 */
package pl.edu.sybeto.sedno.services.series.request;

import com.google.common.base.Preconditions;

import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.services.series.DateResolution;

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
  
  public void setDateFrom(LocalDate dateFrom) {
    // The same rule applies in setDateTo. Setting a date equal to the stored opposite bound fails,
    // because isAfter returns false for the same day.
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateFrom = dateFrom;
  }
  
  public void setDateTo(LocalDate dateTo) {
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateTo = dateTo;
  }
  
  public void setDateResolution(DateResolution dateResolution) {
    this.dateResolution = dateResolution;
  }

}
