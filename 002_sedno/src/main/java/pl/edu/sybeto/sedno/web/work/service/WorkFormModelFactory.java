package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * Creates instances of {@link WorkFormModel} holding data to be viewed and edited.
 *
 */
@Service("workFormModelFactory")
public class WorkFormModelFactory {
 
	@Autowired
	private WorkFormModelConverter workFormModelConverter;
	
	
	/**
	 * Method to create a model object from the type passed as parameter
	 * 
	 * 
	 * @param workType - a {@link WorkType} instance (used as current front-end type to be edited/added)
	 * @return {@link WorkFormModel} instance wrapping a newly created {@link Work} of the given type
	 */
	public WorkFormModel createFromType(WorkType workType) {
		// A null type is rejected before any work is created.
		if (workType == null) {
			throw new IllegalArgumentException("workType may not be null");
		}
		Work work = SimpleWorkFactory.createWork(workType);
		
		return createFromWork(work);
	}
	
	
	/**
	 * Create a new model object view wrapping the basic {@link Work} entity.
	 * 
	 * @param work the work to wrap
	 * @return {@link WorkFormModel} instance
	 */
	public WorkFormModel createFromWork(Work work) {
		// New works go through the same conversion as stored ones, so they also get the empty
		// institution and contribution placeholders.
		WorkFormModel workFormModel = workFormModelConverter.convertToGui(work);
		return workFormModel;
	}
	
	
	
	

}
