/*
 * Serializable base type that bounds the request parameter of SeriesService.generateSeries.
 */
package pl.edu.sybeto.sedno.services.series.request;

import java.io.Serializable;

public abstract class SeriesRequest implements Serializable {
  
  private static final long serialVersionUID = 1L;

}
