/*
 * Fluent, serializable request for a user count series over a date range, with an optional
 * person-assigned flag and a date resolution. create() returns an empty request, and each by*
 * method delegates to its setter and returns this for chaining. The two date setters throw
 * IllegalArgumentException when both bounds would be set and dateTo is not strictly after
 * dateFrom. Each check is made against the bound that is already stored.
 */
package pl.edu.sybeto.sedno.services.series.request;

import com.google.common.base.Preconditions;

import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.services.series.DateResolution;

public class UserCountPerDateSeriesRequest extends SeriesRequest {
  
  private static final long serialVersionUID = 1L;

  private LocalDate dateFrom;
  
  private LocalDate dateTo;
  
  private Boolean personAssigned;
  
  /**
   * Starts as MONTH, so a request built without byDateResolution still carries a resolution.
   */
  private DateResolution dateResolution = DateResolution.MONTH;
  
  public LocalDate getDateFrom() {
    return dateFrom;
  }
  
  public LocalDate getDateTo() {
    return dateTo;
  }
  
  public Boolean getPersonAssigned() {
    return personAssigned;
  }
  
  public DateResolution getDateResolution() {
    return dateResolution;
  }
  
  public static UserCountPerDateSeriesRequest create() {
    return new UserCountPerDateSeriesRequest();
  }
  
  public UserCountPerDateSeriesRequest byDateFrom(LocalDate dateFrom) {
    setDateFrom(dateFrom);
    return this;
  }
  
  public UserCountPerDateSeriesRequest byDateTo(LocalDate dateTo) {
    setDateTo(dateTo);
    return this;
  }
  
  /**
   * Takes a primitive boolean, so the flag can be returned to null only through
   * setPersonAssigned(null).
   */
  public UserCountPerDateSeriesRequest byPersonAssigned(boolean personAssigned) {
    setPersonAssigned(personAssigned);
    return this;
  }
  
  public UserCountPerDateSeriesRequest byDateResolution(DateResolution dateResolution) {
    setDateResolution(dateResolution);
    return this;
  }
  
  public void setDateFrom(LocalDate dateFrom) {
    // isAfter is strict, so equal from and to dates are rejected here, unlike the year-range
    // requests, which accept equal years. A null on either side skips the check.
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateFrom = dateFrom;
  }

  public void setDateTo(LocalDate dateTo) {
    Preconditions.checkArgument(dateFrom == null || dateTo == null || dateTo.isAfter(dateFrom));
    this.dateTo = dateTo;
  }

  public void setPersonAssigned(Boolean personAssigned) {
    this.personAssigned = personAssigned;
  }

  public void setDateResolution(DateResolution dateResolution) {
    this.dateResolution = dateResolution;
  }
}
