/*
 * JPA entity base for groups of identifiers, stored in one table with a discriminator column that
 * tells the subclasses apart. The identifier set is not mapped; initializeIdentifiers fills it
 * with an immutable copy, and getIdentifiers and size throw until that has happened. Whether a
 * cluster is big and its relation type are read from class annotations on first use and cached per
 * class in static maps shared by all instances, so toString and desc depend on both annotations
 * being present.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

@Entity
@Table(name = "SDC_CLUSTER")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_cluster", allocationSize = 5, sequenceName = "seq_cluster")
@DiscriminatorColumn(name = "dtype", length = 50)
public abstract class Cluster extends ADataObject {

	private int idCluster;
	/**
	 * Stays null until initializeIdentifiers runs; desc reads this field directly rather than
	 * calling getIdentifiers, so it does not throw on an uninitialized cluster.
	 */
	private ImmutableSet<Identifier> identifiers  = null;
	
	/**
	 * Keyed by the wrapped class and shared by all instances and threads, hence the concurrent
	 * map.
	 */
	private static Map<Class<?>, RelationType> relationType__ = new ConcurrentHashMap<Class<?>, RelationType>();
	private static Map<Class<?>, Boolean> isBig__ = new ConcurrentHashMap<Class<?>, Boolean>();
	
    		
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_cluster")
	public int getIdCluster() {
		return idCluster;
	}
	

	/**
	 * Identifiers must be initialized by call to initializeIdentifiers,
	 * otherwise an exception will be thrown.
	 */
    @Transient
    public ImmutableSet<Identifier> getIdentifiers() {
        if (identifiers==null) {
            throw new IllegalStateException("identifiers collection is not initialized");
        }
        return identifiers;
    }
	
    @Transient
    public int size() {
        return getIdentifiers().size();
    }
    		
	public void initializeIdentifiers(Collection<Identifier> identifiers) {
		Preconditions.checkNotNull(identifiers, "identifiers collection is null");
		this.identifiers = ImmutableSet.copyOf(identifiers);	
	}
	
    /**
     * Returns type of relation between identifiers stored in this type of cluster.
     * 
     * The value is read from the @ClusterRelationType annotation found in the cluster's
     * persistent hierarchy and cached per class.
     */
    @Transient
    public final RelationType getRelationType() {
        if (!relationType__.containsKey(getWrappedClass())) {
            // The lock is on the class object, but the containsKey check sits outside it, so two
            // threads can both read the annotation; both then store the same value.
            synchronized (getWrappedClass()) {
                // When the annotation is absent from the whole persistent hierarchy nothing is
                // cached, so every later call throws again.
                ClusterRelationType annotation = ReflectionUtil.getClassAnnotationFromPersistentHierarchy(ClusterRelationType.class, getWrappedClass());
                if (annotation == null) {
                    throw new RuntimeException("Cluster configuration error, no @ClusterRelationType in persistent hierarchy of " + getWrappedClass());
                }
                relationType__.put(getWrappedClass(), annotation.relationType());
            }
        }
        return relationType__.get(getWrappedClass());
    }


    @Transient
    public final boolean isBig() {
        if (!isBig__.containsKey(getWrappedClass())) {
            synchronized (getWrappedClass()) {
                ClusterSize annotation = ReflectionUtil.getClassAnnotationFromPersistentHierarchy(ClusterSize.class, getWrappedClass());
                if (annotation == null) {
                    throw new RuntimeException("Cluster configuration error, no @ClusterSize in persistent hierarchy of " + getWrappedClass());
                }
                isBig__.put(getWrappedClass(), annotation.isBig());
            }
        }
        return isBig__.get(getWrappedClass());
    }

	public String toString() {
		// Calls isBig and getRelationType, so a subclass missing either annotation makes toString
		// throw.
		return Objects.toStringHelper(this).add("id", getId()).add("isBig", isBig()).add("relationType", getRelationType()).toString();
	}
	
	/** returns multiline string representation of this cluster, useful for debugging. */
	public String desc() {
		StringBuffer buf = new StringBuffer();
        buf.append(this.toString() + "\n");
		// Big clusters print only the header line; identifiers are listed only for small clusters
		// whose set has been loaded.
		if (!isBig() && identifiers != null) {
			for (Identifier i: identifiers) {
				buf.append(".." + i + "\n");
			}
		}
		return buf.toString();
	}

	/**
	 * Private setter used by the persistence provider to assign the sequence-generated id.
	 */
	private void setIdCluster(int idCluster) {
		this.idCluster = idCluster;
	}





}
