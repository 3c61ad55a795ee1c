/*
 * Looks up, saves and deletes Configuration entities through a DAO, using HQL with named
 * parameters. An entry is keyed by its name plus an optional context class and an optional context
 * id. A null class or id matches only entries where that column is null, so context-free and
 * context-bound entries of the same name stay apart. saveConfiguration uses this same lookup to
 * update an existing entry instead of adding a second one, and the lookup throws if duplicates
 * exist anyway.
 */
package pl.edu.sybeto.sedno.service.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	public Configuration getConfiguration(String parameterName, Class<?> contextObjectClass, Integer contextObjectId) {

		Map<String, Object> params = new HashMap<>();
		params.put("name", parameterName);

		String hql = "from Configuration c where c.name = :name ";

		// Each branch extends hql and the parameter map together, so the query and its parameters
		// always agree; e.g. ("x", null, 5) yields "c.name = :name and c.contextObjectClass IS
		// NULL and c.contextObjectId = :contextObjectId".
		if (contextObjectClass != null) {
			hql += " and c.contextObjectClass = :contextObjectClass";
			params.put("contextObjectClass", contextObjectClass);
		} else {
			hql += " and c.contextObjectClass IS NULL";
		}

		if (contextObjectId != null) {
			hql += " and c.contextObjectId = :contextObjectId";
			params.put("contextObjectId", contextObjectId);
		} else {
			hql += " and c.contextObjectId IS NULL";
		}

		List<Configuration> configList = dataObjectDAO.findByHQLnamedParam(hql, params);
		if (CollectionUtils.isEmpty(configList)) {
			return null;
		} else {
			// Two or more rows for one key throw IllegalStateException instead of returning one of
			// them arbitrarily.
			if (configList.size() > 1) {
				throw new IllegalStateException(String.format("more than one parameter for the given arguments (%s,%s,%s)", parameterName, contextObjectClass, contextObjectId));
			} else {
				return configList.get(0);
			}
		}

	}

	@Override
	public Configuration getConfiguration(String parameterName) {
		return getConfiguration(parameterName, null, null);
	}

	/**
	 * Entries of any context with the given name; with exactName false, entries whose name starts
	 * with the given one.
	 */
	@Override
	public List<Configuration> getConfigurations(String parameterName, boolean exactName) {
		Map<String, Object> params = new HashMap<>();
		// With exactName false, "abc" becomes the LIKE pattern "abc%"; any % or _ already in the
		// name also act as wildcards.
		params.put("name", exactName ? parameterName : parameterName + "%");
		String hql = "from Configuration c where c.name " + (exactName ? "=" : "like") + " :name order by c.name";
		return dataObjectDAO.findByHQLnamedParam(hql, params);
	}

	@Override
	public void deleteConfiguration(int confId) throws ObjectNotFoundException {
		// The entity is loaded first and then deleted; the checked ObjectNotFoundException is
		// passed on to the caller.
		dataObjectDAO.delete(dataObjectDAO.get(Configuration.class, confId));
	}

	@Override
	public void saveConfiguration(Configuration newConfiguration) {
		Configuration config = getConfiguration(newConfiguration.getName(), newConfiguration.getContextObjectClass(), newConfiguration.getContextObjectId());
		// If nothing is stored under the same name and context, the given object is saved as is;
		// otherwise only its value is copied onto the stored entry, which keeps its id.
		if (config == null) {
			dataObjectDAO.saveOrUpdate(new DataObject[]{newConfiguration});
		} else {
			config.setValue(newConfiguration.getValue());
			dataObjectDAO.saveOrUpdate(new DataObject[]{config});
		}

	}

}
