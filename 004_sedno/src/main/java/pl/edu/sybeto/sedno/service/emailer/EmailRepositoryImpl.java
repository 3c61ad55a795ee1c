/*
 * Stores and queries EMail records through the generic DataObjectDAO: saving is a save-or-update
 * of the given object, loadEmails filters on the state property, and findEmails filters on the
 * targetEmail property. The string keys must name EMail properties as the DAO sees them.
 */
package pl.edu.sybeto.sedno.service.emailer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.notifications.EmailState;
import pl.edu.sybeto.sedno.services.EmailRepository;

public class EmailRepositoryImpl implements EmailRepository {

    private final DataObjectDAO dataObjectDAO;

    public EmailRepositoryImpl(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

    @Override
    public List<EMail> loadEmails(EmailState state) {
        return dataObjectDAO.findByParameter(EMail.class, "state", state);

    }

    @Override
    public void saveEmail(EMail email) {
        dataObjectDAO.saveOrUpdate(email);
    }
    
    @SuppressWarnings("unchecked")
    public List<EMail> findEmails(String emailAddress){
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
    	// The key names the EMail property to filter on, just as "state" does in loadEmails.
    	paramsMap.put("targetEmail", emailAddress);
    	return dataObjectDAO.findByParameters(EMail.class, paramsMap);
    	
    }

}
