/*
 * A persistent entity that binds SingleCoreCluster to Work and declares nothing further.
 */
package pl.edu.sybeto.sedno.model.iddict;

import javax.persistence.Entity;

import pl.edu.sybeto.common.iddict.model.SingleCoreCluster;
import pl.edu.sybeto.sedno.model.Work;

@Entity
public class WorkIdentifiersCluster extends SingleCoreCluster<Work> {

}
