/*
 * Stores identifiers through the current session of a Hibernate SessionFactory and groups
 * equivalent identifiers into clusters that share a clusterId. insertIdentifier starts each new
 * identifier as a one-member cluster, mergeIdentifiers moves one cluster into another, and
 * removeIdentifier deletes a whole cluster. The lookups join the table to itself on clusterId to
 * find the equivalents of an identifier. Every method calls getCurrentSession, so
 * setSessionFactory must run first and a session must be bound to the calling context.
 */
package pl.edu.sybeto.sedno.service.iddict.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.dict.IdentifierDTO;
import pl.edu.sybeto.sedno.service.iddict.model.Identifier;

/** 
 * 
 * @deprecated use {@link SimpleJpaIdentifierDAO}
 * 
 */
@Deprecated
public class SimpleIdentifierDAO implements IdentifierDAO{
    /**
     * Set through setSessionFactory; every DAO method depends on it.
     */
    SessionFactory sessionFactory;
    Logger logger=LoggerFactory.getLogger(SimpleIdentifierDAO.class);
        
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    
    /**
     * Copies only value and type; the two constructors take them in opposite order, and clusterId
     * stays 0 until it is set.
     */
    public Identifier convert(IdentifierDTO identifier){
        return new Identifier(identifier.getValue(), identifier.getType());
    }
    
    public IdentifierDTO convert(Identifier identifier){
        return new IdentifierDTO(identifier.getType(), identifier.getValue());
    }

    @Override
    public void insertIdentifier(IdentifierDTO dto) {
        Identifier identifier=convert(dto);        
        Session session=sessionFactory.getCurrentSession();
        
        // The generated id exists only after persist, so clusterId is copied from it afterwards
        // and the new identifier becomes its own cluster; for example, id 42 gets clusterId 42.
        session.persist(identifier);
        identifier.setClusterId(identifier.getIdIdentifier());
        sessionFactory.getCurrentSession().persist(identifier);
        logger.debug("Persisted new identifier: {}", identifier);
    }

    @Override
    public boolean persited(IdentifierDTO identifier) {
        // The total row count is only logged; the result depends only on the filtered count below.
        Long totalCount=(Long)sessionFactory.getCurrentSession()
                .createQuery("select count(*) from IdentifierDTO identifier")
                .uniqueResult();
        logger.debug("all of ident in db = {}", totalCount);
        Long count=(Long)sessionFactory.getCurrentSession()
                .createQuery("select count(*) from IdentifierDTO identifier where identifier.type=:type and identifier.value=:value")
                .setParameter("type", identifier.getType()).setParameter("value", identifier.getValue())
                .uniqueResult();
        // True only when exactly one row has this type and value; zero matches give false.
        return count.equals(1L);
    }

    @Override
    public void removeIdentifier(IdentifierDTO identifier) {
        // Deletes every member of the cluster that contains the given identifier, not just that
        // row; if no row has this type and value, the subquery finds no clusterId and no row is
        // deleted.
        int count=sessionFactory.getCurrentSession().createQuery("delete IdentifierDTO identifier where identifier.clusterId= (select identifier.clusterId from IdentifierDTO identifier where identifier.type=:type and identifier.value=:value)")
                .setParameter("type", identifier.getType()).setParameter("value", identifier.getValue())
                .executeUpdate();
        
        logger.debug("Deleted identifiers: {}", count);
    }

    @Override
    public void mergeIdentifiers(IdentifierDTO i1, IdentifierDTO i2) {

        Session session=sessionFactory.getCurrentSession();
        
        // Rewrites the clusterId of every row in i2's cluster to i1's clusterId; for example, if
        // i1 is in cluster 5 and i2 is in cluster 9, which has three rows, those three rows move
        // to cluster 5 and the logged count is 3.
        int count=session.createQuery("update IdentifierDTO identifier set identifier.clusterId=(select identifier.clusterId from IdentifierDTO identifier where identifier.type=:type1 and identifier.value=:value1) where identifier.clusterId=(select identifier.clusterId from IdentifierDTO identifier where identifier.type=:type2 and identifier.value=:value2)")
        .setParameter("type1", i1.getType()).setParameter("value1", i1.getValue())
        .setParameter("type2", i2.getType()).setParameter("value2", i2.getValue())
        .executeUpdate();
           
        
        logger.debug("Updated identifiers (changed their clusterID): {}", count);
    }

    
    @Override
    public IdentifierDTO getIdentifier(IdentifierDTO identifier, String requiredType) throws IndexOutOfBoundsException{
        // Fetched only for the debug log below.
        Long totalCount=(Long)sessionFactory.getCurrentSession()
                .createQuery("select count(*) from IdentifierDTO identifier")
                .uniqueResult();
        logger.debug("all of ident in db = {}", totalCount);
        logger.debug("Searched identifier equivalent to: {} and with the type: {}", identifier, requiredType);
        
        // Self-join: givenIdentifier is found by type and value, and identifier ranges over rows
        // of the same cluster that have requiredType, so the given identifier itself can be
        // returned if it already has requiredType.
        List<?> identifiers=sessionFactory.getCurrentSession()
                .createQuery("select identifier from IdentifierDTO identifier, IdentifierDTO givenIdentifier where identifier.clusterId=givenIdentifier.clusterId and identifier.type=:requiredType and givenIdentifier.type=:type and givenIdentifier.value=:value")
                                .setParameter("requiredType", requiredType)                
                .setParameter("type", identifier.getType()).setParameter("value", identifier.getValue())
                 .list();
        // An unknown identifier, or a cluster with no member of requiredType, yields null after an
        // error log instead of an exception.
        if(identifiers.isEmpty()){
            logger.error("Tried to get an unexisting identifier with required type: {} and equivalent identifier: {}", requiredType, identifier);
            return null;
        }
        // When several rows match, the first row in the list is returned.
        logger.debug("Selected identifier: {}", identifiers.get(0));
        return convert((Identifier)identifiers.get(0));
        
    }

    @Override
    public List<IdentifierDTO> getIdentifiers(IdentifierDTO identifier) {
        logger.debug("Searched identifiers equivalent to: {}", identifier);
        
        // The same self-join without a type filter, so the result includes the given identifier
        // itself and is empty when that identifier is not stored.
        List<Identifier> identifiers=sessionFactory.getCurrentSession().createQuery("select identifier from IdentifierDTO identifier, IdentifierDTO givenIdentifier where identifier.clusterId=givenIdentifier.clusterId and givenIdentifier.type=:type and givenIdentifier.value=:value")
                .setParameter("type", identifier.getType()).setParameter("value", identifier.getValue())
                .list();
        
        List<IdentifierDTO> identifierList=new ArrayList<IdentifierDTO>();
        for(Identifier i: identifiers){
            identifierList.add(convert(i));
        }       
        logger.debug("Selected identifiers: {}", identifierList);
        return identifierList;
    }

    @Override
    public Set<String> getIdentifierValues(Set<IdentifierDTO> identifiers, String desiredType) {
        throw new UnsupportedOperationException("Not supported yet."); //TODO not implemented yet 
    }
}
