/*
 * Runtime class annotation naming a Cluster subclass's relation type; Cluster.getRelationType
 * reads it from the persistent hierarchy and caches it per class.
 */
package pl.edu.sybeto.common.iddict.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation.
 * @see Cluster
 * @see ClusterSize
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClusterRelationType {
    public RelationType relationType();
}
