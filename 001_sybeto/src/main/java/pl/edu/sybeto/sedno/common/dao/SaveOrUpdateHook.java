package pl.edu.sybeto.sedno.common.dao;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Called after a data object is saved or updated.
 */
public interface SaveOrUpdateHook {

    void afterSaveOrUpdate(DataObject dataObject);
}
