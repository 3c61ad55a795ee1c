/*
 * Finds and adds dynamic dictionary entries through DataObjectDAO, identifying each entry within
 * its class by its code property; adding saves an entry only when no stored entry of the same
 * class shares its code.
 */
package pl.edu.sybeto.sedno.dao.dict;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.DynamicDict;
import pl.edu.sybeto.sedno.services.dict.DynamicDictRepository;

public class DynamicDictRepositoryImpl implements DynamicDictRepository {
	private static Logger log=LoggerFactory.getLogger(DynamicDictRepositoryImpl.class);
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	public <T extends DynamicDict> T getByCode(Class<T> dynamicDictClass, String code) {
		return dataObjectDAO.getOneByParameter(dynamicDictClass, "code", code);
	}

	@Override
	public boolean addIfNotExists(DynamicDict dict) {
		// Returns true only when a save happened; an existing entry with that code is left as
		// stored.
		DynamicDict dbDict = (DynamicDict) dataObjectDAO.getOneByParameter(dict.getWrappedClass(), "code", dict.getCode());
		if (dbDict==null) {
			log.info("persisting dict:"+dict);
			dataObjectDAO.saveOrUpdate(dict);
			return true;
		} else {
			return false;
		}
	}

}
