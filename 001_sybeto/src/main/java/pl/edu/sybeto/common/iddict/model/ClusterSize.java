/*
 * Runtime class annotation marking a Cluster subclass as big or not; Cluster.isBig reads it once
 * per class and caches the flag.
 */
package pl.edu.sybeto.common.iddict.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation.
 * 
 * @see Cluster
 * @see ClusterRelationType
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClusterSize {
    public boolean isBig();
    
}
