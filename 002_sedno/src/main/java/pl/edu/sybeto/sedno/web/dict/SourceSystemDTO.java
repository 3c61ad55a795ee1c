/*
 * Bundles a source system with the institutions that offer it and its import runs for the editing
 * page. The two-argument constructor leaves imports null; GuiDictService builds entries that way
 * and fills imports afterwards with setImports, so imports is set only after that step.
 */
package pl.edu.sybeto.sedno.web.dict;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.opi.Institution;

public class SourceSystemDTO {
	private SourceSystem sourceSystem;
	private List<Institution> institutions;
	private List<ImportRun> imports;
	
	public SourceSystemDTO(SourceSystem sourceSystem,
			List<Institution> institutions) {
		super();
		this.sourceSystem = sourceSystem;
		this.institutions = institutions;
	}

	public SourceSystemDTO(SourceSystem sourceSystem,
			List<Institution> institutions, List<ImportRun> imports) {
		super();
		this.sourceSystem = sourceSystem;
		this.institutions = institutions;
		this.imports = imports;
	}
	
	public SourceSystem getSourceSystem() {
		return sourceSystem;
	}
	public void setSourceSystem(SourceSystem sourceSystem) {
		this.sourceSystem = sourceSystem;
	}
	public List<Institution> getInstitutions() {
		return institutions;
	}
	public void setInstitutions(List<Institution> institutions) {
		this.institutions = institutions;
	}

	public List<ImportRun> getImports() {
		return imports;
	}

	public void setImports(List<ImportRun> imports) {
		this.imports = imports;
	}
}
