/*
 * Persists and queries identifiers through Spring's HibernateTemplate and the shared
 * DataObjectDAO, grouping equivalent identifiers by a common clusterId. A new identifier starts as
 * its own cluster, a merge rewrites one cluster's clusterId to another's, and removal deletes an
 * entire cluster. The lookups join the Identifier entity to itself on clusterId to return
 * equivalents of a given type and value. getIdentifierValues does the same in native SQL for a
 * whole set of inputs at once. Both collaborators are injected into fields with @Autowired, and
 * insert and merge end by flushing through dataObjectDAO.
 */
package pl.edu.sybeto.sedno.service.iddict.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.IdentifierDTO;
import pl.edu.sybeto.sedno.service.iddict.model.Identifier;

public class SimpleJpaIdentifierDAO implements IdentifierDAO {

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    private Logger logger= LoggerFactory.getLogger(SimpleJpaIdentifierDAO.class);
    
    /**
     * Only value and type are copied; the new entity's id and clusterId stay 0.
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
        // persist assigns the sequence id, which is then copied into clusterId so the new
        // identifier forms a one-member cluster, and the session is flushed afterwards; for
        // example, id 42 becomes clusterId 42.
        hibernateTemplate.persist(identifier);
        identifier.setClusterId(identifier.getIdIdentifier());
        dataObjectDAO.flush();
        logger.trace("Persisted new identifier: {}", identifier);        
    }

    @Override
    public boolean persited(IdentifierDTO identifier) {        
        Map <String, Object> namedParams= new HashMap<String, Object>();
        namedParams.put("type", identifier.getType());
        namedParams.put("value", identifier.getValue());
        // The unique constraint on value and type keeps this count at 0 or 1, so true means the
        // identifier is stored.
        Integer count=dataObjectDAO.queryForInt("select count(*) from Identifier identifier where identifier.type=:type and identifier.value=:value", namedParams);
        return count.equals(1);        
    }

    @Override
    public void removeIdentifier(IdentifierDTO identifier) {
        String type=identifier.getType();
        String value=identifier.getValue();
        // The positional parameters bind type, then value. The whole cluster containing the
        // identifier is deleted; an unknown identifier leaves the subquery empty and deletes
        // nothing.
        int count=dataObjectDAO.executeUpdate("delete Identifier identifier where identifier.clusterId= (select identifier.clusterId from Identifier identifier where identifier.type=? and identifier.value=?)", new Object[]{type, value});
        logger.trace("Deleted identifiers: {}", count);
    }

    @Override
    public void mergeIdentifiers(IdentifierDTO i1, IdentifierDTO i2) {
        // Parameters bind in order: i1's type and value select the target clusterId, and i2's type
        // and value select the cluster being moved. For example, cluster 9 with three rows joins
        // cluster 5, and count is 3.
        int count=dataObjectDAO.executeUpdate("update Identifier identifier set identifier.clusterId=(select identifier.clusterId from Identifier identifier where identifier.type=? and identifier.value=?) where identifier.clusterId=(select identifier.clusterId from Identifier identifier where identifier.type=? and identifier.value=?)", new Object[]{i1.getType(), i1.getValue(), i2.getType(), i2.getValue()});
        dataObjectDAO.flush();
        logger.trace("Updated identifiers (changed their clusterID): {}", count);
    }

   
    @SuppressWarnings("unchecked")
    @Override
    public IdentifierDTO getIdentifier(IdentifierDTO identifier, String requiredType) throws IndexOutOfBoundsException{
        Map <String, Object> namedParams= new HashMap<String, Object>();
        namedParams.put("type", identifier.getType());
        namedParams.put("value", identifier.getValue());
        namedParams.put("requiredType", requiredType);
        logger.trace("Searched identifier equivalent to: {} and with the type: {}", identifier, requiredType);
        
        // givenIdentifier is located by type and value, and identifier ranges over rows in the
        // same cluster with requiredType, so the given identifier can match itself.
        List<Identifier> identifiers = dataObjectDAO.findByHQLnamedParam("select identifier from Identifier identifier, Identifier givenIdentifier where identifier.clusterId=givenIdentifier.clusterId and identifier.type=:requiredType and givenIdentifier.type=:type and givenIdentifier.value=:value", namedParams);
                
        // No equivalent of requiredType, or an unknown given identifier, yields null after an
        // error log.
        if(identifiers.isEmpty()){
            logger.error("Tried to get an unexisting identifier with required type: {} and equivalent identifier: {}", requiredType, identifier);
            return null;
        }
        logger.trace("Selected identifier: {}", identifiers.get(0));
        // Only the first match is returned when several rows qualify.
        return convert(identifiers.get(0));
        
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<IdentifierDTO> getIdentifiers(IdentifierDTO identifier) {
        Map <String, Object> namedParams= new HashMap<String, Object>();
        namedParams.put("type", identifier.getType());
        namedParams.put("value", identifier.getValue());
        logger.trace("Searched identifiers equivalent to: {}", identifier);
        
        // No type filter here, so the given identifier is part of its own result; an unknown
        // identifier gives an empty list.
        List<Identifier> identifiers= dataObjectDAO.findByHQLnamedParam("select identifier from Identifier identifier, Identifier givenIdentifier where identifier.clusterId=givenIdentifier.clusterId and givenIdentifier.type=:type and givenIdentifier.value=:value", namedParams);
                
        List<IdentifierDTO> identifierList=new ArrayList<IdentifierDTO>();
        for(Identifier i: identifiers){
            identifierList.add(convert(i));
        }       
        logger.trace("Selected identifiers: {}", identifierList);
        return identifierList;
    }

    @Override
    public Set<String> getIdentifierValues(Set<IdentifierDTO> identifiers, String requiredType) {
        List<String> result=new ArrayList<String>();
        
        StringBuilder sb=new StringBuilder();
        // The set is copied to a list so that one fixed order drives both the OR clauses and the
        // parameter indexes.
        List<IdentifierDTO> ids=new ArrayList<IdentifierDTO>(identifiers);
        int n=ids.size();
        // One bracketed type/value clause for each input identifier, joined by or; the first
        // clause is appended before the loop.
        sb.append("(i2.type=? and i2.value=?) ");
        for(int i=1;i<n;i++){
            sb.append("or (i2.type=? and i2.value=?) "); 
        }

        // Native SQL on the entity's table and columns: i1 ranges over rows of requiredType that
        // share a cluster with any input identifier. For example, two inputs use placeholder 0 for
        // requiredType and placeholders 1 to 4 for the two pairs.
        String q=String.format("select i1.value from sdc_identifier i1 inner join sdc_identifier i2 on i2.cluster_Id=i1.cluster_Id and i1.type=? and (%s)", sb.toString());

        Query query = dataObjectDAO.getCurrentSession().createSQLQuery(q);
        // positional parameters: required type first, then a type/value pair per identifier
        query.setParameter(0, requiredType);
        for(int i=0;i<n;i++){
            // Pair i occupies indexes 1+2i and 2+2i; for i=1 those are 3 and 4.
            query.setParameter(1+2*i, ids.get(i).getType());
            query.setParameter(2+2*i, ids.get(i).getValue());
        }
        
        logger.trace("q={}", q);
        
        List<String> vals = query.list();
        
        logger.trace("vals={}", vals);
        // The set drops duplicate values, which appear when several inputs share a cluster.
        return new HashSet<String>(vals);
    }
}
