/*
 * Holds a degrees list and a string of degree names for a profile page; both start empty, as an
 * empty list and "", so the getters return empty values until set.
 */
package pl.edu.sybeto.sedno.web.dto;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Degree;

public class GuiDegreesProfileData {
	private List<Degree> allDegrees = new ArrayList<Degree>();
	private String degreesNamesFromOpi = "";
	
	public List<Degree> getAllDegrees() {
		return allDegrees;
	}
	public String getDegreesNamesFromOpi() {
		return degreesNamesFromOpi;
	}
	public void setAllDegrees(List<Degree> allDegrees) {
		this.allDegrees = allDegrees;
	}
	public void setDegreesNamesFromOpi(String degreesNamesFromOpi) {
		this.degreesNamesFromOpi = degreesNamesFromOpi;
	}
	
	
}
