/*
 * Keeps an identifier dictionary through the injected DataObjectDAO: clusters group internal
 * identifiers, which hold a DataObject's type and id as text plus an optional FROM/TO direction,
 * and external identifiers, which hold a scheme and a value. Most lookups turn a DataObject into
 * an InternalIdentifierDTO, fetch every matching internal identifier by HQL, keep those whose
 * cluster is of the requested class via IsInClusterOfType, and then load the cluster and fill it
 * with its identifiers. Dependency clusters hold one FROM identifier for the dependant and one TO
 * identifier per dependency. Uniqueness inside a cluster is checked only when reading, by throwing
 * when a query returns more than one row.
 */
package pl.edu.sybeto.common.iddict.service;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.common.iddict.model.Cluster;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifier;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.Identifier;
import pl.edu.sybeto.common.iddict.model.IdentifierDTO;
import pl.edu.sybeto.common.iddict.model.InternalDependencyCluster;
import pl.edu.sybeto.common.iddict.model.InternalIdentifier;
import pl.edu.sybeto.common.iddict.model.InternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleMaltCluster;
import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

/**
 * Apart from the constant queries, the only state is the autowired DAO, so the bean holds nothing
 * per call.
 */
@Repository("iddictRepository")
public class IddictRepositoryImpl implements IddictRepository{
    /*####################################################################################*/
    /*  statics                                            */
    /*####################################################################################*/
    private static final String HQL_FIND_EXTERNAL_IDS_BY_EXAMPLE = "select e from ExternalIdentifier e where e.scheme = ?1 and e.value = ?2 ";
	/**
	 * Parameters are positional: ?1 is the DataObject class and ?2 is its id as a string, which is
	 * why callers append "" to the DTO value.
	 */
	private static final String HQL_FIND_INTERNAL_IDS_BY_EXAMPLE = "select e from InternalIdentifier e where e.type = ?1 and e.value = ?2 ";
	/**
	 * Same as the query above, but also narrowed by direction, so a FROM and a TO identifier for
	 * one object can be told apart.
	 */
	private static final String HQL_FIND_INTERNAL_IDS_BY_EXAMPLE_R = "select e from InternalIdentifier e where e.type = ?1 and e.value = ?2 and e.relationDirection = ?3 ";	
	
	private static final String HQL_FIND_EXTERNAL_IDS_IN_CLUSTER = "select e from ExternalIdentifier e where e.cluster = ?1 ";
	private static final String HQL_FIND_EXTERNAL_IDS_IN_SCHEME_AND_CLUSTER = "select e from ExternalIdentifier e where e.scheme = ?1 and e.cluster = ?2 ";
	/**
	 * The direction is not part of this match, so an object's FROM and TO identifiers in one
	 * cluster both count as the same type and value.
	 */
	private static final String HQL_FIND_INTERNAL_IDS_IN_CLUSTER = "select e from InternalIdentifier e where  e.type = ?1 and e.value = ?2 and e.cluster = ?3 ";
	private static final String HQL_GET_IDS_IN_CLUSTER = "select i from Identifier i where i.cluster = ?1 ";
	private static final String HQL_GET_EXTERNAL_ID_FOR_SCHEME = "select i from ExternalIdentifier i where  i.cluster = ?1 and i.scheme = ?2 ";
	
	/**
	 * Together with the query below, this lets IdentifiersIterator step through a cluster by
	 * ascending idIdentifier without loading the whole list.
	 */
	private static final String HQL_NEXT_IDENTIFIER_ID = "select min(i.idIdentifier) from Identifier i where i.cluster = ?1 and i.idIdentifier > ?2 ";
	private static final String HQL_EXISTS_NEXT_IDENTIFIER = "select 1 from Identifier i where i.cluster = ?1 and i.idIdentifier > ?2 ";
	private static final String HQL_DELETE_EXTERNAL_IDS = "delete from ExternalIdentifier e where e.scheme = ?1";
	
    /*####################################################################################*/
    /*  DAOs and Services                                                                 */
    /*####################################################################################*/
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /*####################################################################################*/
    /*  methods                                                                           */
    /*####################################################################################*/
    @SuppressWarnings("unchecked")
	@Override
	public List<ExternalIdentifier> findExternalIdentifierList(ExternalIdentifierDTO query) {
    	// Matches on scheme and value across all clusters, so the list may hold identifiers from
    	// clusters of any class.
    	List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_EXTERNAL_IDS_BY_EXAMPLE, query.getScheme(), query.getValue());
		return result;
	}
    @SuppressWarnings("unchecked")
    @Override
    public List<ExternalIdentifier> findExternalIdentifierList(ExternalIdentifier query) {
        List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_EXTERNAL_IDS_BY_EXAMPLE, query.getScheme(), query.getValue());
        return result;
    }
	
    @Override
    public List<ExternalIdentifier> findExternalIdentifierList(DataObject forInternalObject, Class<? extends Cluster> requiredCluster) {
        // This is the object's identifier with no direction filter, taken from the one cluster of
        // requiredCluster's class or a subclass that holds it.
        InternalIdentifier<?> id = findInternalIdentifier(InternalIdentifierDTO.create(forInternalObject), requiredCluster);
        if(id == null){
            // An object with no identifier in such a cluster yields an empty list, not null.
            return Collections.emptyList();
        }
        @SuppressWarnings("unchecked")
        List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_EXTERNAL_IDS_IN_CLUSTER, id.getCluster());
        return result;
    }
	
	@Override
    public ExternalIdentifier getExternalIdentifierForScheme(Cluster c, String scheme) {
		@SuppressWarnings("unchecked")
		List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_GET_EXTERNAL_ID_FOR_SCHEME, c, scheme);
		// Zero rows gives null and more than one gives a plain RuntimeException, whereas the
		// private getExtIdentifier throws CriterionIsNotUnique for the same case.
		if(result.size() == 0){
			return null;
		}else if (result.size() > 1){
			throw new RuntimeException("Cluster "+ c +" is corrupted, more than one ExternalIdentifier for scheme " + scheme);
		}else{
		    return result.get(0);
		}
	}	
    @Override
    public void addToCluster(Cluster c, IdentifierDTO identifier) {
    	// The DTO builds the entity, and the cluster is set before saving. No duplicate check is
    	// made here; the IfNotExists variants do that.
    	Identifier i = identifier.fromMe();
    	i.setCluster(c);
    	dataObjectDAO.saveOrUpdate(i);
    }
    
    @Override
    public void addToClusterIfNotExists(Cluster c, ExternalIdentifierDTO externalId) {
		// Only the scheme is compared, so if the cluster already has this scheme with a different
		// value, the new value is silently dropped.
		ExternalIdentifier existing = this.getExtIdentifier(c, externalId.getScheme());
		if(existing != null){
			return;
		}
		this.addToCluster(c, externalId);
	}
    @Override
    public void addToClusterIfNotExists(Cluster c, InternalIdentifierDTO internalId) {
		// Matches on type and value only. Example: a cluster holding X as FROM will not get X
		// added as TO.
		InternalIdentifier existing = this.getIntIdentifier(c, internalId);
		if(existing != null){
			return;
		}
		this.addToCluster(c, internalId);
	}

    @Override
    public <T extends Cluster> T getClusterById(int idCluster) {
		// Loaded as the base Cluster class, so any subclass row is found by id alone.
		Cluster cluster = this.dataObjectDAO.get(Cluster.class, idCluster);
		if(cluster == null){
			throw new ObjectNotFoundException("Cluster with id " + idCluster + " does not exist");
		}
		// The identifiers are loaded before the cluster is returned, so callers get a filled
		// cluster.
		this.initialize(cluster);
		// The cast to T is unchecked, so asking for the wrong cluster subclass fails with a
		// ClassCastException at the caller's assignment, not here.
		return (T)ReflectionUtil.unproxyH(cluster);
	}
    @SuppressWarnings("unchecked")
	@Override
	public void initialize(Cluster cluster) {
    	// The cluster's own initialize() runs first, and only then is the identifier list from the
    	// query passed to initializeIdentifiers.
    	cluster.initialize();
		List<Identifier> list = (List<Identifier>)dataObjectDAO.findByHQL(HQL_GET_IDS_IN_CLUSTER, cluster);
		cluster.initializeIdentifiers(list);
	}

	@Override
	public Iterator<Identifier> getClusterIdentifiers(Cluster cluster) {
	    // Each call makes a fresh iterator that starts before the first identifier, so iterators
	    // do not share a position.
	    return new IdentifiersIterator(cluster);
	}
	
    @Override
	public <T extends DataObject> T getTargetObject(InternalIdentifier<T> internalIdentifier) {
		// The value is stored as text and parsed as an int id, so a value that is not numeric
		// throws NumberFormatException.
		return dataObjectDAO.get(internalIdentifier.getType(),  Integer.parseInt(internalIdentifier.getValue()));
	}
	
    @Override
	public <T extends DataObject> T getTargetObjectNullAllowed(InternalIdentifier<T> internalIdentifier) {
		// Same as getTargetObject but uses getNullAllowed, so a missing row gives null instead of
		// an exception.
		return dataObjectDAO.getNullAllowed(internalIdentifier.getType(),  Integer.parseInt(internalIdentifier.getValue()));
	}
	@SuppressWarnings("unchecked")
    @Override
	public InternalIdentifier findInternalIdentifier(InternalIdentifierDTO query, Class<? extends Cluster> requiredCluster) {
    	List<InternalIdentifier> result;
    	// With no direction set, identifiers of both directions (and of none) match, and the
    	// cluster filter below must then narrow them to one.
    	if(query.getRelationDirection() == null){
    		result = (List<InternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_INTERNAL_IDS_BY_EXAMPLE, query.getType(), query.getValue()+"");
    	}else{
    		result = (List<InternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_INTERNAL_IDS_BY_EXAMPLE_R, query.getType(), query.getValue()+"", query.getRelationDirection());
    	}
    	// The filter keeps only identifiers whose cluster is requiredCluster or a subclass of it,
    	// so one object may sit in clusters of other classes without clashing.
    	Predicate<InternalIdentifier> inClusterOfType = new IsInClusterOfType<InternalIdentifier>(requiredCluster);
		// CollectionUtil.getOne reduces the filtered list to a single result and is given the
		// not-unique message built from the query and the cluster class name.
		return CollectionUtil.getOne(result, inClusterOfType, "findInternalIdentifier(): criterion [" + query +" , " +requiredCluster.getSimpleName()+ "] is not unique for entity InternalIdentifier");
    }
    @Override
    @SuppressWarnings("unchecked")
	public <T extends SingleMaltCluster<?>> T findSingleMaltCluster(DataObject forObject) {
        // The raw SingleMaltCluster class is passed, so the caller's T is trusted through an
        // unchecked cast.
        return (T)findSingleCluster(SingleMaltCluster.class, forObject);
    }
    @Override
	public <T extends Cluster> T findSingleCluster(Class<T> clusterClass, DataObject forObject) {
    	// A transient object has no stored id to look up, so it is rejected before any query runs.
    	Preconditions.checkArgument(!forObject.isTransient(), "forObject is Transient");
		InternalIdentifierDTO query = InternalIdentifierDTO.create(forObject);
        // The DTO carries no direction, so this finds the object's identifier in any direction
        // within clusters of clusterClass.
        InternalIdentifier<?> id = findInternalIdentifier(query, clusterClass);
        if(id == null){
            return null;
        }else{
            // The cluster comes from the identifier's reference, and it is filled and unproxied
            // the same way as in getClusterById.
            Cluster foundCluster = id.getCluster();
            initialize(foundCluster);
            return (T)ReflectionUtil.unproxyH(foundCluster);
        }
    }
    @Override
    public <T extends Cluster> List<T> findClustersMatchedToPerson(Class<T> clusterClass, DataObject matchedPerson) {
       // Queries the cluster entity's matchedToPerson property directly; no identifier is
       // involved.
       return dataObjectDAO.findByParameter(clusterClass, "matchedToPerson", matchedPerson);
    }
    @Override
    public <T extends Cluster> List<T> findClustersMatchedToInstitution(Class<T> clusterClass, DataObject matchedInstitution) {
        return dataObjectDAO.findByParameter(clusterClass, "matchedToInstitution", matchedInstitution);
     }
	@SuppressWarnings("unchecked")
    @Override
	public ExternalIdentifier findExternalIdentifier(ExternalIdentifierDTO query, Class<? extends Cluster> requiredCluster) {
    	// The query matches both scheme and value, and the cluster class check is applied
    	// afterwards in memory.
    	List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_EXTERNAL_IDS_BY_EXAMPLE, query.getScheme(), query.getValue());
    	Predicate<ExternalIdentifier> inClusterOfType = new IsInClusterOfType<ExternalIdentifier>(requiredCluster);
		return CollectionUtil.getOne(result, inClusterOfType, "findExternalIdentifier(): criterion [" + query +" , " +requiredCluster.getSimpleName()+ "] is not unique for entity ExternalIdentifier");
    }
    @Override
    public Identifier findIdentifier(IdentifierDTO query, Class<? extends Cluster> requiredCluster) {
        // Only the two known DTO subclasses are handled; any other IdentifierDTO ends in a
        // RuntimeException.
        if(query instanceof ExternalIdentifierDTO){
            return findExternalIdentifier((ExternalIdentifierDTO)query, requiredCluster);
        }else if(query instanceof InternalIdentifierDTO){
            return findInternalIdentifier((InternalIdentifierDTO)query, requiredCluster);
        }else{
            throw new RuntimeException("unhandled IdentifierDTO type : " + query.getClass());
        }
    }
    
    @Override
    public String getExtIdentifierValue(DataObject forInternalObject, String scheme, Class<? extends Cluster> requiredCluster) {
    	// Two steps: first find the object's cluster of requiredCluster's class, then look up the
    	// scheme inside that cluster. Either miss gives null.
    	InternalIdentifier<?> id = findInternalIdentifier(InternalIdentifierDTO.create(forInternalObject), requiredCluster);
    	if(id == null){
    		return null;
    	}
    	// This call throws CriterionIsNotUnique if the cluster holds two identifiers with this
    	// scheme.
    	ExternalIdentifier extId = getExtIdentifier(id.getCluster(), scheme);
    	if(extId == null){
    		return null;
    	}
    	return extId.getValue();
    }	
    @Override
	public <T extends DataObject> void saveInternalDependency(T dependant, T dependency,
			Class<? extends InternalDependencyCluster> requiredCluster) {
		Preconditions.checkArgument(dependant != null, "dependant == null");
		Preconditions.checkArgument(dependency != null, "dependency == null");
		Preconditions.checkArgument(!dependant.isTransient(), "dependant is Transient");
		Preconditions.checkArgument(!dependency.isTransient(), "dependency is Transient");
		// The dependant is looked up by its FROM-side identifier, so each dependant has at most
		// one cluster of a given class.
		Cluster cluster = findInternalDependencyClusterByDependant(dependant, requiredCluster);
		if(cluster == null){
			// The class needs a constructor that ReflectionUtil can invoke. The cluster is saved
			// before the FROM identifier is added, so the identifier refers to a stored cluster.
			cluster = ReflectionUtil.invokeConstructor(requiredCluster);
			dataObjectDAO.saveOrUpdate(cluster);
			InternalIdentifierDTO fromDTO = InternalIdentifierDTO.createFromSide(dependant);
			this.addToCluster(cluster, fromDTO);
		}
		InternalIdentifierDTO toDTO = InternalIdentifierDTO.createToSide(dependency);
		// The IfNotExists call makes repeated calls for the same pair add nothing, and one
		// dependant can collect many TO identifiers.
		this.addToClusterIfNotExists(cluster, toDTO);
	}
    @Override
	public <T extends DataObject> void deleteInternalDependency(T dependant, T dependency,
			Class<? extends InternalDependencyCluster> requiredCluster) {
		Preconditions.checkArgument(!dependant.isTransient(), "dependant is Transient");
		Preconditions.checkArgument(!dependency.isTransient(), "dependency is Transient");
		// That lookup also initializes the cluster, so the size read below reflects its loaded
		// identifiers.
		InternalDependencyCluster cluster = findInternalDependencyClusterByDependant(dependant, requiredCluster);
		if(cluster == null){
			throw new ObjectNotFoundException("deleteInternalDependency() : no cluster found for dependant " + dependant.getGlobalId());
		}
		// The size is taken before the delete. Example: a dependant with dependencies A and B
		// gives size 3; removing A leaves the cluster in place. With only A, the size is 2 and
		// everything goes.
		int size = cluster.size();
		// The TO/FROM direction is not part of this lookup, so only type and value of the
		// dependency are matched within the cluster.
		InternalIdentifier dependencyId = this.getIntIdentifier(cluster, InternalIdentifierDTO.create(dependency));
		if(dependencyId == null){
			throw new ObjectNotFoundException("deleteInternalDependency() : dependencyt " + dependency.getGlobalId() + " not found in cluster " + cluster);
		}
		dataObjectDAO.delete(dependencyId);
		// Deleting the dependant's identifier before the cluster keeps no identifier pointing at a
		// removed cluster.
		if(size == 2){
			dataObjectDAO.delete(cluster.getDependantIdentifier());
			dataObjectDAO.delete(cluster);
		}
	}	
    @Override
	public <T extends InternalDependencyCluster> T findInternalDependencyClusterByDependant( DataObject dependant,
			Class<T> requiredClass) {
		Preconditions.checkArgument(!dependant.isTransient(), "dependant is Transient");
		// The FROM side marks the dependant; the method below uses the TO side to search by
		// dependency.
		InternalIdentifierDTO query = InternalIdentifierDTO.createFromSide(dependant);
		return findInternalDependencyCluster_(query, requiredClass);
	}
    @Override
    public <T extends InternalDependencyCluster> T findInternalDependencyClusterByDependency( DataObject dependency,
            Class<T> requiredClass) {
        Preconditions.checkArgument(!dependency.isTransient(), "dependency is Transient");
        InternalIdentifierDTO query = InternalIdentifierDTO.createToSide(dependency);
        // A dependency may be listed in several dependants' clusters, in which case the uniqueness
        // check in findInternalIdentifier applies to the result.
        return findInternalDependencyCluster_(query, requiredClass);
    }
    @SuppressWarnings("unchecked")
    private <T extends InternalDependencyCluster> T findInternalDependencyCluster_( InternalIdentifierDTO query,
            Class<T> requiredClass) {
        // The search is by identifier in clusters of requiredClass. The found cluster is
        // initialized before it is returned.
        InternalIdentifier id = findInternalIdentifier(query, requiredClass);
        // No matching identifier means no cluster; null is returned instead of an exception.
        if(id == null){
            return null;
        }
        Cluster cluster = id.getCluster();
        initialize(cluster);
        return (T)ReflectionUtil.unproxyH(cluster);
    }
    
    @Override
    public <T extends DataObject> List<T> findDependents(T dependency, Class<? extends InternalDependencyCluster> requiredCluster) {
    	InternalIdentifierDTO idDependency = InternalIdentifierDTO.create(dependency);
    	// The cluster class's simple name is placed into the HQL as the entity name, so it must
    	// match the mapped entity name.
    	String hql = new StringBuilder()
    		.append("select f from ").append(requiredCluster.getSimpleName())
    		.append(" c, InternalIdentifier i,  InternalIdentifier f where i.cluster  = c ")
    		.append("and i.relationDirection = 'TO' and i.type = ?1  ")
    		.append("and i.value = ?2 ")
    		.append("and f.cluster = i.cluster and f.relationDirection = 'FROM'").toString();

    	// The join pairs the dependency's TO identifier i with every FROM identifier f in the same
    	// cluster, so the result has one row per dependant cluster.
    	@SuppressWarnings("unchecked")
    	List<InternalIdentifier> qResult = (List<InternalIdentifier>)
    			dataObjectDAO.findByHQL(hql, idDependency.getType(), idDependency.getValue()+"");
    	
    	List<T> dependents = new ArrayList<T>(qResult.size());
    	for (InternalIdentifier i : qResult){
    		// Each dependant is loaded with a separate get, so a list of n identifiers costs n
    		// further DAO loads.
    		dependents.add((T) this.<T>getTargetObject(i));
    	}
    	return dependents;
    }

    /*######################## MANAGEMENT UNIT ###########################*/
    @Override
    public void deleteCluster(Cluster cluster) {
        // Every identifier of the cluster, internal and external, is removed by a single bulk
        // update before the cluster row itself.
        Preconditions.checkNotNull(cluster);
        
        dataObjectDAO.executeUpdate("delete from Identifier where cluster=?1", cluster);
        dataObjectDAO.delete(cluster);
    }
    /**
     * If no internal identifiers are left in the cluster after the removal, the cluster is deleted too. 
     */
    @Override
	public void deleteInternalIdentifier(DataObject dataObject, Class<? extends Cluster> clusterClass) {
    	// A missing object or class fails at once, and an object with no identifier in such a
    	// cluster returns quietly.
    	Preconditions.checkNotNull(dataObject);
    	Preconditions.checkNotNull(clusterClass);

    	InternalIdentifier<?> internalIdentifier = findInternalIdentifier(InternalIdentifierDTO.create(dataObject), clusterClass); 
    	if(internalIdentifier == null){
    		return;
    	}
    	Cluster cluster = internalIdentifier.getCluster();
    	dataObjectDAO.delete(internalIdentifier);
    	// The flush sits between the delete and the count query, so the count taken next is meant
    	// to see the removed identifier.
    	dataObjectDAO.flush();
    	int numberOfInternalIdentifiers = getNumberOfInternalIdentifiers(cluster);
    	// External identifiers do not count, so a cluster left with only external identifiers is
    	// deleted along with them.
    	if(numberOfInternalIdentifiers == 0){
    		deleteCluster(cluster);
    	}
    }
    @Override
    public void deleteExternalIdentifiers(String schemeName){
        // A bulk delete across all clusters; it can leave clusters with no external identifiers at
        // all.
        dataObjectDAO.executeUpdate(HQL_DELETE_EXTERNAL_IDS, schemeName);      
    }
    @Override
	public int getNumberOfInternalIdentifiers(Cluster cluster) {
		Preconditions.checkNotNull(cluster);
		String hql = "select count(*) from InternalIdentifier i where i.cluster = ?1";
        // Counts internal identifiers of both directions; external ones are excluded by the entity
        // in the query.
        return dataObjectDAO.queryForInt(hql, cluster);
    }
    /*####################################################################################*/
    /*  inner services                                                                   */
    /*####################################################################################*/
    private InternalIdentifier getIntIdentifier(Cluster c, InternalIdentifierDTO internalId) {
		@SuppressWarnings("unchecked")
		List<InternalIdentifier> result = (List<InternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_INTERNAL_IDS_IN_CLUSTER, internalId.getType(), internalId.getValue()+"", c);
		if(result.size() == 0){
			return null;
		}else if (result.size() > 1){
			// Two rows for the same type and value in one cluster are treated as corrupted data,
			// not as a normal result.
			throw new CriterionIsNotUnique("cluster "+ c +" is corrupted, contains more than one intIdentifier for type " + internalId.getType().getName() +" and id " + internalId.getValue());
		}else{
		    return result.get(0);
		}
	}
        
    private ExternalIdentifier getExtIdentifier(Cluster c, String scheme) {
		@SuppressWarnings("unchecked")
		List<ExternalIdentifier> result = (List<ExternalIdentifier>)dataObjectDAO.findByHQL(HQL_FIND_EXTERNAL_IDS_IN_SCHEME_AND_CLUSTER, scheme, c);
		if(result.size() == 0){
			return null;
		}else if (result.size() > 1){
			throw new CriterionIsNotUnique("cluster "+ c +" is corrupted, contains more than one extIdentifier for scheme " + scheme);
		}else{
		    return result.get(0);
		}
	}
/* ############################  INNER CLASSES ############################ */
	private class IsInClusterOfType<T extends Identifier> implements Predicate<T> {
		/**
		 * The class whose subclasses are also accepted, since the test is isAssignableFrom and not
		 * equality.
		 */
		private final Class<? extends Cluster> requiredCluster;
		
		public IsInClusterOfType(Class<? extends Cluster> requiredCluster){
			this.requiredCluster = requiredCluster; 
		}

		@Override
		public boolean apply(T input) {
			// Compares against the class reported by getWrappedClass, not getClass, so a proxied
			// cluster is judged by the class it wraps.
			return requiredCluster.isAssignableFrom(input.getCluster().getWrappedClass());
		}
	}
	
	/** Operates directly on Identifier Table, loading one identifier per call to next().
	 */
	private class IdentifiersIterator implements Iterator<Identifier>{
	    private int currRowId;
	    private final Cluster cluster;
	    
	    public IdentifiersIterator(Cluster c){
	        cluster=c;
	        // Starting at -1 makes the first query accept any identifier id above -1, so the
	        // lowest id comes first.
	        currRowId=-1;
	    }
        @Override
        public boolean hasNext() {
            // The query returns 1 while a higher id exists in the cluster. Objects.equal also
            // copes with a null count, which gives false.
            Integer cnt = dataObjectDAO.queryForIntNALimit1(HQL_EXISTS_NEXT_IDENTIFIER, cluster, currRowId);
            return Objects.equal(1, cnt);
        }
        @Override
        public Identifier next() {
            // Example: ids 5 and 9. The first call takes min above -1, which is 5; the next takes
            // min above 5, which is 9; after that hasNext finds nothing.
            int nextRowId = dataObjectDAO.queryForInt(HQL_NEXT_IDENTIFIER_ID, cluster, currRowId);
            currRowId=nextRowId;
            // Each step is a fresh load by id, so identifiers added or removed during iteration
            // can change what is returned.
            Identifier currRow = dataObjectDAO.get(Identifier.class, currRowId);
            return currRow;
        }
        @Override
        public void remove() {
            // Removal is refused outright; identifiers are deleted through the repository's delete
            // methods instead.
            throw new RuntimeException("We dont want to remove Identifiers via iterator!");
        }
	    
	}
}
