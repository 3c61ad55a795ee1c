/*
 * Dictionary entity for a scientific discipline, adding typed views over AbstractDict's parent and
 * children and a level name stored by its enum name.
 */
package pl.edu.sybeto.sedno.model.dict;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

@Entity
public class ScientificDiscipline extends AbstractDict {

	public enum LevelName{OB, DZ, DS}
	
	protected ScientificDiscipline(){}
	
	public ScientificDiscipline(String item) {
		super(item);
	}

	@Override
	public void fillStubFrom(final AbstractDict fullDict) {
		// fullDict must be a ScientificDiscipline or the cast below throws ClassCastException; the
		// level name is copied after the inherited fields.
		super.fillStubFrom(fullDict);
		
		this.setLevelName(((ScientificDiscipline) fullDict).getLevelName());
	}

	/**
	 * Stored as the constant's name; every LevelName is two letters, fitting the length-2 column.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length=2)
	public LevelName getLevelName() {
		return this.levelName;
	}
	
	/**
	 * Jeśli nie ma rodzica - jest null
	 */
	@Transient
	public ScientificDiscipline getParentDiscipline() {
		return (ScientificDiscipline) super.getParent();
	}

	@Transient
	public List<ScientificDiscipline> getSubDisciplines() {
		return (List<ScientificDiscipline>) (List<?>) super.getChildren();
	}
	
	public void setParentDiscipline(ScientificDiscipline parent) {
		super.setParent(parent);
	}
	
	public void setLevelName(final LevelName levelName) {
		this.levelName = levelName;
	}
	
	public LevelName levelName;
}
