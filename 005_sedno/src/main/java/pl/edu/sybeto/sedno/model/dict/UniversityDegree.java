package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

/**
 * Degree a dissertation was written for (dictionary); level 1 for first-cycle degrees, 2 for
 * degrees from the master's/medical level on (tools.dictimport.UniversityDegreeImporter).
 */
@Entity
public class UniversityDegree extends AbstractDict {

	private Integer level;

	protected UniversityDegree() {
	}

	public UniversityDegree(String item) {
		super(item);
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

}
