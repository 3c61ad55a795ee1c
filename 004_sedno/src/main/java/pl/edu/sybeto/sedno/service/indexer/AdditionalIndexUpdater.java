package pl.edu.sybeto.sedno.service.indexer;

import com.google.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.SaveOrUpdateHook;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Updates indexes of records which are related to incoming saved or updated data object. 
 * Marks the related record for reindexing.
 */
public class AdditionalIndexUpdater implements SaveOrUpdateHook {
	
	Logger logger = LoggerFactory.getLogger(AdditionalIndexUpdater.class);
	
	@Autowired
	private IndexUpdateDAO indexUpdateDAO;

	/**
	 * Clears indexed_date of the related record so indexer workers see it as dirty. The saved
	 * object itself is not marked here.
	 */
	@Override
	public void afterSaveOrUpdate(DataObject dataObject) {
		
		//Person signature should be reindexed whenever a user linked to it is saved
		if (dataObject instanceof SednoUser) {
			SednoUser sednoUser = (SednoUser) dataObject;
			if (sednoUser.getOpiPerson() != null) {
				logger.debug("scheduling reindexing " + sednoUser.getOpiPerson() + " after saveOrUpdate on SednoUser " + sednoUser.getLogin());
				scheduleIndexing(sednoUser.getOpiPerson(), Person.class);
			}
		}

		//Work should be reindexed whenever its contribution changes
		if (dataObject instanceof Contribution) {
			Contribution contrib = (Contribution) dataObject;
			// A Contribution saved without a Work fails here with IllegalArgumentException rather
			// than being skipped.
			Preconditions.checkArgument(contrib.getWork() != null, "contrib.getWork() is null");
			logger.debug("scheduling reindexing " + contrib.getWork() + " after saveOrUpdate on contrib " + contrib);
			scheduleIndexing(contrib.getWork(), Work.class);
		}
	}
	

	/**
	 * Only the object's id is used; the entity class chooses the table.
	 */
	private void scheduleIndexing(DataObject dataObject, Class<? extends DataObject> entity) {
		indexUpdateDAO.scheduleIndexing(dataObject.getId(), entity);
	}
}
