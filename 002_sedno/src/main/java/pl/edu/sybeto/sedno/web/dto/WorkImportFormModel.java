package pl.edu.sybeto.sedno.web.dto;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;

/**
 * Form data for importing works: the selected files and the source system they come from.
 */
public class WorkImportFormModel {

	private Integer[] selectedFiles;


	private SourceSystem sourceSystem;

	
	/**
	 * Leaves both fields null. The public constructor sets only the source system, and
	 * selectedFiles stays null until setSelectedFiles is called.
	 */
	WorkImportFormModel() {
		
	}
	
	public WorkImportFormModel(SourceSystem sourceSystem) {
		setSourceSystem(sourceSystem);
	}
	
	
	public SourceSystem getSourceSystem() {
		return sourceSystem;
	}


	public void setSourceSystem(SourceSystem sourceSystem) {
		this.sourceSystem = sourceSystem;
	}



	public Integer[] getSelectedFiles() {
		return selectedFiles;
	}

	public void setSelectedFiles(Integer[] selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	
}
