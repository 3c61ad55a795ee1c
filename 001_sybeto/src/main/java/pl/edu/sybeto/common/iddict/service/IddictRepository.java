package pl.edu.sybeto.common.iddict.service;

import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.common.iddict.model.Cluster;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifier;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.Identifier;
import pl.edu.sybeto.common.iddict.model.IdentifierDTO;
import pl.edu.sybeto.common.iddict.model.InternalDependencyCluster;
import pl.edu.sybeto.common.iddict.model.InternalIdentifier;
import pl.edu.sybeto.common.iddict.model.InternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleMaltCluster;
import pl.edu.sybeto.sedno.common.model.DataObject;

/** 
 * A repository of {@link Cluster}s and the {@link Identifier}s grouped in them.
 */
public interface IddictRepository {
	/**
	 * Finds all external ids with given scheme and value. 
	 */
	public List<ExternalIdentifier> findExternalIdentifierList(ExternalIdentifierDTO query);
	/**
	 * Same lookup as the DTO overload: only the scheme and value of the given identifier are used.
	 * Its own cluster is ignored, so matches from clusters of every type are returned. If the
	 * query identifier is itself stored, it is part of the result.
	 */
	public List<ExternalIdentifier> findExternalIdentifierList(ExternalIdentifier query);
	
	/**
	 * Finds all {@link ExternalIdentifier}s in the cluster of type requiredCluster
	 * that contains the internal identifier of given DataObject.
	 */
	public List<ExternalIdentifier> findExternalIdentifierList(DataObject forInternalObject, Class<? extends Cluster> requiredCluster);
	
	
	/**
	 * Loads a Cluster with all of its Identifiers. 
	 * @throws ObjectNotFoundException if {@link Cluster} is not found
	 */
	public <T extends Cluster> T getClusterById(int idCluster);
	
	/**
	 * Initializes given cluster: calls initialize() on the cluster itself and then
	 * loads all its Identifiers into it.
	 */
	public void initialize(Cluster cluster);
	
	/**
	 * Stores an internal dependency as a cluster. Internal dependencies are relations between
	 * internal identifiers. The cluster of the dependant is created if missing and the
	 * dependency is added to it.
	 * 
	 * @param dependant is the dependant of the dependency
	 * @param dependency is the dependency of the dependency
	 * @param requiredCluster is the class of the cluster that we shall look for and (if missing) create
	 */
	public <T extends DataObject> void saveInternalDependency(T dependant, T dependency, Class<? extends InternalDependencyCluster> requiredCluster);
	
	/**
	 * Deletes an internal dependency. The dependency cluster itself is deleted, together with the
	 * dependant's identifier, if the removed dependency was its last one.
	 * 
	 * @throws ObjectNotFoundException if no cluster or no such dependency is found
	 * @see #saveInternalDependency(DataObject, DataObject, Class)
	 */
	public <T extends DataObject> void deleteInternalDependency(T dependant, T dependency, Class<? extends InternalDependencyCluster> requiredCluster);
	
	/**
	 * Finds an internal dependency cluster by its dependant.
	 * 
	 * @return {@link InternalDependencyCluster} or <code>null</code> if none found
	 */
	public <T extends InternalDependencyCluster> T findInternalDependencyClusterByDependant(DataObject dependant, Class<T> requiredClass);
	
	
	/**
	 * Finds an internal dependency cluster by one of its dependencies.
	 * 
	 * @see #findInternalDependencyClusterByDependant(DataObject, Class)
	 */
	public <T extends InternalDependencyCluster> T findInternalDependencyClusterByDependency(DataObject dependency, Class<T> requiredClass);

	/**
	 * Finds all dependants of a given dependency. <br/>
	 * 
	 * @param dependency what we search the dependants of
	 * @param requiredCluster of which dependencies they are
	 * @return all dependants of a given dependency. Is correctly parameterized with type T 
	 */
	public <T extends DataObject> List<T> findDependents(T dependency, Class<? extends InternalDependencyCluster> requiredCluster);
	
	/**
	 * Finds the {@link SingleMaltCluster} of given object. Same logic as with 
	 * {@link #findSingleCluster(Class, DataObject)}.
	 * 
	 * @see #findSingleCluster(Class, DataObject)
	 * @see SingleMaltCluster
	 */
	public <T extends SingleMaltCluster<?>> T findSingleMaltCluster(DataObject forObject);
	
	/**
	 * Finds a cluster for the given object. 
	 * If the id of given object is internal id in some cluster the type of which extends the type argument (T),
	 * then that cluster is returned. It is assumed that the internal id might appear only once in a cluster of a given type.
	 * If the object is unknown in iddict, than null is returned. 
	 */
	public <T extends Cluster> T findSingleCluster(Class<T> clusterClass, DataObject forObject);
	
	/**
	 * Returns the clusters of clusterClass whose matchedToPerson property equals matchedPerson.
	 * The property is looked up by that name, so clusterClass must have a property called
	 * matchedToPerson. Unlike findSingleCluster, the clusters are not passed through initialize(),
	 * so their identifiers are not loaded into them.
	 */
	public <T extends Cluster> List<T> findClustersMatchedToPerson(Class<T> clusterClass, DataObject matchedPerson);
	
	/**
	 * Returns the clusters of clusterClass whose matchedToInstitution property equals
	 * matchedInstitution. The property is looked up by that name, so clusterClass must have a
	 * property called matchedToInstitution. The clusters are not passed through initialize(), so
	 * their identifiers are not loaded.
	 */
	public <T extends Cluster> List<T> findClustersMatchedToInstitution(Class<T> clusterClass, DataObject matchedInstitution);
	
	
	/**
	 * @return an iterator which retrieves all cluster identifiers without caching them all in memory.
	 */
	public Iterator<Identifier> getClusterIdentifiers(Cluster cluster);
	/**
	 * @return Target object of given InternalIdentifier
	 */
	public <T extends DataObject> T getTargetObject(InternalIdentifier<T> internalIdentifier);
	/**
	 * Doesn't throw exception when there is no targetObject. 
	 * @return Target object of given InternalIdentifier or NULL if the target object is not present.
	 * */
	public <T extends DataObject> T getTargetObjectNullAllowed(InternalIdentifier<T> internalIdentifier);
	
	
	/**
	 * @param query is used query the database by example. Only fields appearing on the query are important.
	 * @param requiredCluster  marks that we find identifier for {@link DataObject} in {@link Cluster}
	 *  of type 'cluster'.
	 * @return the {@link InternalIdentifier} of the type resolved by 
	 * {@link InternalIdentifierDTO#getType()} which has its value
	 *  (obtained by calling {@link InternalIdentifierDTO#getValue()}) for the same field,
	 *  belonging to a Cluster of a class equal to or extending the class given as argument
	 *  or NULL when none is found.
	 */
	public InternalIdentifier<?> findInternalIdentifier(InternalIdentifierDTO query, Class<? extends Cluster> requiredCluster); 
	
	/**
	 * @param query is used query the database by example. Only fields appearing on the query are important.
	 * @param requiredCluster  marks that we find identifier for {@link DataObject} in {@link Cluster}
	 *  of type 'cluster'.
	 * @return the {@link ExternalIdentifier} which has its value
	 *  (obtained by calling {@link ExternalIdentifierDTO#getValue()}) for the identifier of same schema as given
	 *  (found by calling {@link ExternalIdentifierDTO#getScheme()})belonging to a Cluster of a class equal to or extending the class given as argument
	 *  or NULL when none is found.
	 */
	public ExternalIdentifier findExternalIdentifier(ExternalIdentifierDTO query, Class<? extends Cluster> requiredCluster);
	
	
	/**
	 * Dispatches on the runtime type of the query. An ExternalIdentifierDTO goes to
	 * findExternalIdentifier and an InternalIdentifierDTO goes to findInternalIdentifier. Any
	 * other IdentifierDTO subtype throws a RuntimeException. Null comes back when nothing matches
	 * in a cluster of requiredCluster or one of its subclasses. More than one match is reported as
	 * not unique.
	 */
	public Identifier findIdentifier(IdentifierDTO query, Class<? extends Cluster> requiredCluster);
	
	
	
    /** Stores a new identifier as part of given cluster if it is not there already.  
     *  If an external Identifier of same scheme exists in that cluster, then no effect. */
    public void addToClusterIfNotExists(Cluster c, ExternalIdentifierDTO externalId);
    /** Stores a new identifier as part of given cluster if it is not there already. 
     *  If an Identifier of same value and same type exists in that cluster, then no effect. */
    public void addToClusterIfNotExists(Cluster c, InternalIdentifierDTO internalId);

    /** Stores given identifier as part of given cluster. */
    public void addToCluster(Cluster c, IdentifierDTO identifier);
    
    /** Finds the value of the external identifier with given scheme in the cluster of type requiredCluster
     *  that contains given internal (source) {@link DataObject}
     *  @throws CriterionIsNotUnique if more than one external Identifier of given scheme is found in that cluster
     *  @return external identifier value or NULL if it is not found 
     */
    public String getExtIdentifierValue(DataObject forInternalObject, String scheme, Class<? extends Cluster> requiredCluster);
    

    /** Returns external identifier existing in cluster with given scheme. 
	 *  	@throws RuntimeException if more than one external Identifier of given scheme is found in the cluster
	 *  	@return external identifier or NULL if it is not found */
    public ExternalIdentifier getExternalIdentifierForScheme(Cluster c, String scheme);
    
    /** Removes {@link Identifier}s that reference given cluster and the cluster itself. */
    public void deleteCluster(Cluster cluster);
    
    /** Removes internal identifier of given object from its cluster of given class. */
    public void deleteInternalIdentifier(DataObject dataObject, Class<? extends Cluster> clusterClass);
    
    /** Deletes external identifiers with given scheme. */
    public void deleteExternalIdentifiers(String schemeName);
    
    /** Counts number of internal identifiers for given cluster. */
    public int getNumberOfInternalIdentifiers(Cluster cluster);
}
