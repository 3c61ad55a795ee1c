/*
 * Serializable holder of a list of points, read by count, by index or as an immutable copy.
 */
package pl.edu.sybeto.sedno.services.series;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class SeriesData<T> implements Serializable {
	
  private static final long serialVersionUID = 1L;
  private List<T> points = Lists.newArrayList();
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show through here.
	 */
	public SeriesData(List<T> points) {
	  this.points = points;
  }

	public int getPointCount() {		
		return points.size();
	}
	
	public T getPoint(int index) {
		return points.get(index);
	}
	
  @Override
  public String toString() {
    return "SeriesData [points=" + points + "]";
  }

  /**
   * Copies on each call; Guava's copy throws on any null point.
   */
  public List<T> getPoints() {
    return ImmutableList.copyOf(points);
  }

}
