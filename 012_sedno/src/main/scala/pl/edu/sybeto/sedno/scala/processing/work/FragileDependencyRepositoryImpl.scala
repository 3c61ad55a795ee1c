/*
 * Records, removes and looks up fragile dependencies between Matchable objects. Each call goes
 * straight to the injected IddictRepository as an internal dependency tagged with the
 * FragileDependencyCluster type, and the class keeps no state besides that repository.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import org.springframework.beans.factory.annotation.Autowired

import pl.edu.sybeto.common.iddict.service.IddictRepository;
import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.iddict.FragileDependencyCluster
import pl.edu.sybeto.sedno.services.work.FragileDependencyRepository
import pl.edu.sybeto.sedno.scala.common.LoggerTrait

class FragileDependencyRepositoryImpl extends FragileDependencyRepository with LoggerTrait {
  @Autowired
  private var iddictRepository: IddictRepository = _
  
  def saveFragileDependency(dependant: Matchable, dependency: Matchable) {
    iddictRepository.saveInternalDependency(dependant, dependency, classOf[FragileDependencyCluster])
  }
  
  def deleteFragileDependency(dependant: Matchable, dependency: Matchable) {
    iddictRepository.deleteInternalDependency(dependant, dependency, classOf[FragileDependencyCluster])
  }
  
  /**
   * The cluster is found by the dependant side only, and the result for an unknown dependant is
   * whatever the repository returns.
   */
  def findFragileDependencyCluster(dependant: Matchable): FragileDependencyCluster = {
    iddictRepository.findInternalDependencyClusterByDependant(dependant, classOf[FragileDependencyCluster])
  }
}
