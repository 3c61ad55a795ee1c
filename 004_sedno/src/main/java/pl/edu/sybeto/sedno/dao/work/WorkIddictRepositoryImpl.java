package pl.edu.sybeto.sedno.dao.work;

import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;
import pl.edu.sybeto.sedno.services.work.WorkIddictRepository;

/**
 * Implements WorkIddictRepository with a lookup that returns null on every call, never a cluster.
 */
public class WorkIddictRepositoryImpl implements WorkIddictRepository{

  @Override
  public WorkIdentifiersCluster findSingleWorkIdentifiersCluster() {

    return null;
  }

}
