/*
 * Declares one lookup that returns a single WorkIdentifiersCluster.
 */
package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.iddict.WorkIdentifiersCluster;

public interface WorkIddictRepository {

    WorkIdentifiersCluster findSingleWorkIdentifiersCluster();

}
