package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.iddict.FragileDependencyCluster;

/**
 * The repository of Fragile Dependency Clusters
 */
public interface FragileDependencyRepository {

  /**
   * Save the dependency between the two objects.
   */
  void saveFragileDependency(Matchable from, Matchable to);
  
  /**
   * There is no longer link connecting the two objects in the cluster.
   */
  void deleteFragileDependency(Matchable from, Matchable to);
  
  /**
   * Get a full Fragile Dependency Cluster in which is the given object.
   * @param matchable one of a object in the cluster
   */
  FragileDependencyCluster findFragileDependencyCluster(Matchable matchable);
}
