/*
 * Reads and stores citation styles through the shared DAO: it lists all styles ordered by
 * position, looks one up by code or by numeric id, and inserts a style only when its code is not
 * yet stored.
 */
package pl.edu.sybeto.sedno.dao.dict;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.services.dict.CitationStyleRepository;

public class CitationStyleRepositoryImpl implements CitationStyleRepository {
    
    private static Logger log = LoggerFactory.getLogger(CitationStyle.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    
    public List<CitationStyle> getAll() {
        String hql = "from CitationStyle order by position";
        return dataObjectDAO.findByHQL(hql);
    }

    public CitationStyle get(String code) {
        return dataObjectDAO.getOneByParameter(CitationStyle.class, "code", code);
    }
    
    @Override
    public boolean addIfNotExists(CitationStyle citationStyle) {
        // Existence is decided by code alone, so a stored style with the same code but other
        // fields is left as it is and false is returned.
        CitationStyle csInDB = get(citationStyle.getCode());
        if (csInDB == null) {
            log.info("persisting citation style: " + citationStyle);
            dataObjectDAO.saveOrUpdate(citationStyle);
            return true;
        } else {
            return false;
        }
    }
    
    public CitationStyle get(int id) {
        return dataObjectDAO.getOneByParameter(CitationStyle.class, "idCitationStyle", id);
    }


    
}
