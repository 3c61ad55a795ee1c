/*
 * Looks up, adds and loads dictionary entries through the shared DataObjectDAO, where each entry
 * is identified within its class by its item property. Stubs, entries known only by class and
 * item, are filled from the stored entry with the same item, and adding persists only items not
 * yet stored. Loading a whole dictionary fetches its root entries, sorts them and initializes
 * their children.
 */
package pl.edu.sybeto.sedno.dao.dict;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

public class DictionaryRepositoryImpl implements DictionaryRepository {
	Logger logger=LoggerFactory.getLogger(DictionaryRepositoryImpl.class);
	
	@Autowired
	DataObjectDAO dataObjectDAO;
	
	@Override
	public <T extends AbstractDict> T getByItem(Class<T> desiredClass, String item) {
		return dataObjectDAO.getOneByParameter(desiredClass, "item", item);
	}

	@Override
	public void hydrateDictStubs(List<? extends AbstractDict> dictStubs) {
		for (AbstractDict dictStub : dictStubs) {
			// The lookup class comes from the stub's getWrappedClass, not from its runtime class.
			AbstractDict fullDict = getByItem(dictStub.getWrappedClass(), dictStub.getItem());
			// A stub whose item has no stored entry is skipped and left unchanged.
			if(fullDict==null)
				continue;
			dictStub.fillStubFrom(fullDict);
		}
	}

	@Override
	public void hydrateDictStub(AbstractDict dictStub) {
		hydrateDictStubs(Collections.singletonList(dictStub));
	}

	@Override
	public void addIfNotExists(AbstractDict... dicts) {
		for (AbstractDict dict : dicts) {
			addIfNotExists(dict);
		}
	}

	@Override
	public boolean addIfNotExists(AbstractDict dict) {
		// Existence is checked by item within the wrapped class; an entry already stored is
		// neither updated nor replaced, and false is returned.
		DataObject dbObject = dataObjectDAO.getOneByParameter(dict.getWrappedClass(), "item", dict.getItem());
		AbstractDict dbDict=(AbstractDict)dbObject;
		if (dbDict==null) {
			logger.info("persisting dict:"+dict.value());
			dataObjectDAO.saveOrUpdate(dict);
			return true;
		} else {
			return false;
		}
	}
	
	public <T extends AbstractDict> T loadDictionary(Class<T> desiredClass,int idDict) {
		T item = dataObjectDAO.get(desiredClass, idDict);
        item.initDictChildren();
        return item;
	}
	
	@Override
	public <T extends AbstractDict> List<T> loadDictionary(Class<T> desiredClass) {
		Date start=new Date();
		// Only roots, where parent is null, are queried; children are reached through
		// initDictChildren below, and the sort uses the entries' natural order.
		List<T> ret = (List<T>) dataObjectDAO.findByHQL("from "+desiredClass.getName()+" where parent is null");
		Collections.sort(ret);
		Date iStart=new Date();
		for (T item : ret) {
			item.initDictChildren();
		}
		Date stop=new Date();
		// Logs the total, then the split between query plus sort and child initialization, e.g.
		// 120 [80, 40] millis.
		String times=(stop.getTime()-start.getTime())+
			" ["+(iStart.getTime()-start.getTime())+", "+(stop.getTime()-iStart.getTime())+"] millis";  
		logger.debug("Dictionary ["+desiredClass.getSimpleName()+"] loaded in "+times);
		return ret;
	}
}
