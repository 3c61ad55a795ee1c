/*
 * Reads FederativeIdentity records by type and value or by id, and returns them with their user
 * loaded. Both lookups run the user through an InitializeVisitor, initialize the identity itself
 * and return the result of ADataObjectUtil.unproxyH.
 */
package pl.edu.sybeto.sedno.dao.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.FederativeIdentityRepository;

public class FederativeIdentityRepositoryImpl implements FederativeIdentityRepository {
    
    Logger logger = LoggerFactory.getLogger(FederativeIdentityRepositoryImpl.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    
    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.FederativeIdentityRepository#get(pl.edu.sybeto.sedno.model.users.FederativeIdentity.IdentityType, java.lang.String)
     */

    public FederativeIdentity get(FederativeIdentity.IdentityType type, String value) {
         // Identities with DELETED status are excluded, so a deleted identity with the same type
         // and value is never returned.
         String hql = 
                     "from FederativeIdentity f " +
                    "where " +
                    " f.type = ?1  " +
                    " and " +
                    " f.value = ?2  " +
                    " and " +
                    " f.dataObjectStatus != ?3 ";
        
        FederativeIdentity federativeIdentity = 
            (FederativeIdentity) dataObjectDAO.getOneByHQL(hql, type, value, DataObject.DataObjectStatus.DELETED);
        if (federativeIdentity == null) return null; 
        
        // The raw cast lets the InitializeVisitor be used as a Visitor<DataObject>. The user is
        // visited before the identity itself is initialized.
        Visitor<DataObject> v = (Visitor) new InitializeVisitor();
        federativeIdentity.getSednoUser().accept(v);

        federativeIdentity.initialize();
        return ADataObjectUtil.unproxyH(federativeIdentity);
    }
  /* (non-Javadoc)
 * @see pl.edu.sybeto.sedno.services.FederativeIdentityRepository#get(int)
 */

  public FederativeIdentity get(int id){
      // Lookup by primary key; unlike the type and value lookup, this one does not filter out
      // DELETED identities.
      FederativeIdentity federativeIdentity = dataObjectDAO.get(FederativeIdentity.class, id);
      if(federativeIdentity ==null) return null;

      Visitor<DataObject> v = (Visitor) new InitializeVisitor();
      federativeIdentity.getSednoUser().accept(v);
      
      federativeIdentity.initialize();
      return ADataObjectUtil.unproxyH(federativeIdentity);
  }
  
  
}
