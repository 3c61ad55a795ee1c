/*
 * Implements token storage by handing each call to a DataObjectDAO, which must be injected through
 * the setter before any method runs.
 */
package pl.edu.sybeto.sedno.service.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.AuthToken;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class AuthTokenRepositoryImpl implements AuthTokenRepository {
    
    private DataObjectDAO dataObjectDAO;

    @Override
    public void saveToken(AuthToken newToken) {
        // The same call serves new and changed tokens, so invalidation reuses it to persist the
        // change.
        dataObjectDAO.saveOrUpdate(newToken);
    }
    
    @Override
    public AuthToken loadToken(int id) {
        return dataObjectDAO.get(AuthToken.class, id);
    }
    
    @Override
    public AuthToken loadTokenByValueNullAllowed(String tokenValue) {
        // Looks up by the "value" property; the service treats a null return as an unknown token.
        return dataObjectDAO.getOneByParameter(AuthToken.class, "value", tokenValue);
    }
    
    @Override
    public List<AuthToken> loadTokensByUser(SednoUser user) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Filters on the "owner" property, matched against the given user.
        paramMap.put("owner", user);
        return dataObjectDAO.findByParameters(AuthToken.class, paramMap);
    }

    //region spring setters
    
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
    
    //endregion spring setters
}
