/*
 * Declares storage operations for Configuration entries: lookup by name, optionally narrowed by an
 * attribute class and a journal id, listing by name with an exactName flag, saving, and deleting
 * by id.
 */
package pl.edu.sybeto.sedno.services.config;

import java.util.List;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.config.Configuration;

public interface ConfigurationRepository {

	public Configuration getConfiguration(String name, Class<?> instanceOfAtributeClass, Integer journalId);

	public Configuration getConfiguration(String name);

	public List<Configuration> getConfigurations(String name, boolean exactName);

	public void saveConfiguration(Configuration conf);
	
	/**
	 * Declares ObjectNotFoundException, so callers must handle a missing id.
	 */
	public void deleteConfiguration(int confId) throws ObjectNotFoundException; 

}
