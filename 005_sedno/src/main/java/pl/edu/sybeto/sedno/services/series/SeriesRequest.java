/*
 * Serializable common base of the series request classes that follow.
 */
package pl.edu.sybeto.sedno.services.series;

import java.io.Serializable;

public abstract class SeriesRequest implements Serializable {

  private static final long serialVersionUID = 1L;

}
