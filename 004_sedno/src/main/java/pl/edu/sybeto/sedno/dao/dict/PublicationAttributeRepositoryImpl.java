/*
 * Reads and stores publication attributes through the shared DAO, each identified by the pair of
 * code and work type. Listing filters by work type and orders by position; the public lookup
 * throws when the pair is missing, and insertion saves an attribute only when no stored one has
 * the same pair.
 */
package pl.edu.sybeto.sedno.dao.dict;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.dict.PublicationAttributeRepository;

public class PublicationAttributeRepositoryImpl implements PublicationAttributeRepository {    
    
    private static Logger log = LoggerFactory.getLogger(PublicationAttributeRepositoryImpl.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    
    public List<PublicationAttribute> getAll(WorkType workType) {
        // Only attributes of the given work type are returned, ordered by their position field.
        String hql = "from PublicationAttribute where workType=?1 order by position";
        return dataObjectDAO.findByHQL(hql, workType);
    }

    @Override
    public PublicationAttribute get(String code, WorkType workType) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("code", code);
        map.put("workType", workType);
        PublicationAttribute pa = dataObjectDAO.getOneByParameters(PublicationAttribute.class, map);
        if (pa == null) {
            // The message comes from a new attribute built from the work type and code, so it
            // names the missing key pair.
            throw new ObjectNotFoundException(new PublicationAttribute(workType, code).toString());
        } else {
            return pa;
        }
    }

    @Override
    public boolean addIfNotExists(PublicationAttribute publicationAttribute) {
        // Checks with the private lookup, which returns null instead of throwing, because an
        // absent attribute is the case this method acts on.
        PublicationAttribute publicationAttributeInDb = getByWorkTypeAndCode(
                publicationAttribute.getWorkType(), publicationAttribute.getCode());
        if (publicationAttributeInDb == null) {
            log.info("persisting publication attribute:" + publicationAttribute);
            dataObjectDAO.saveOrUpdate(publicationAttribute);
            return true;
        } else {
            return false;
        }
    }
    
    
    private PublicationAttribute getByWorkTypeAndCode(WorkType workType, String code) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("code", code);
        params.put("workType", workType);

        return dataObjectDAO.getOneByParameters(PublicationAttribute.class, params);
    }

}
