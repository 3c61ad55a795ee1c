/*
 * Fluent request naming one institution by integer id: create() returns an empty request, and
 * byInstitutionId stores the id through the setter and returns the same object so calls can be
 * chained.
 */
package pl.edu.sybeto.sedno.services.series.request;

public class InstWorkCountPerWorkTypeSeriesRequest extends SeriesRequest {
  
  private static final long serialVersionUID = 1L;

  private int institutionId;

  public int getInstitutionId() {
    return institutionId;
  }
  
  public static InstWorkCountPerWorkTypeSeriesRequest create() {
    return new InstWorkCountPerWorkTypeSeriesRequest();
  }
    
  public InstWorkCountPerWorkTypeSeriesRequest byInstitutionId(int institutionId) {
    setInstitutionId(institutionId);
    return this;
  }


  public void setInstitutionId(int institutionId) {
    this.institutionId = institutionId;
  }
}
