/*
 * Holds the parameters of one series query: an optional date range, an optional person-assigned
 * flag and a date resolution that starts as MONTH. Callers begin with create() and chain the by
 * methods, each delegating to its setter and returning this. Whichever date is set first, the
 * setters require that once both are set the end lies strictly after the start.
 */
package pl.edu.sybeto.sedno.services.series;

import com.google.common.base.Preconditions;

import org.joda.time.LocalDate;

public class UserCountPerDateSeriesRequest extends SeriesRequest {
	  
	private static final long serialVersionUID = 1L;
	private LocalDate dateFrom;
  private LocalDate dateTo;
  private Boolean personAssigned;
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
   * Takes a primitive, so only setPersonAssigned(null) can clear the flag.
   */
  public UserCountPerDateSeriesRequest byPersonAssigned(boolean personAssigned) {
    setPersonAssigned(personAssigned);
    return this;
  }
  
  public UserCountPerDateSeriesRequest byDateResolution(DateResolution dateResolution) {
    setDateResolution(dateResolution);
    return this;
  }
  
  //setters

  public void setDateFrom(LocalDate dateFrom) {
    // The parameter shadows only dateFrom, so dateTo is the stored field; equal dates fail with
    // IllegalArgumentException, as does a start later than the stored end.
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
