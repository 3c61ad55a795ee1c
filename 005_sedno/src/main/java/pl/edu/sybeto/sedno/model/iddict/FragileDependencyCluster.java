/*
 * A persistent entity that binds InternalDependencyCluster to Matchable elements and adds nothing
 * of its own.
 */
package pl.edu.sybeto.sedno.model.iddict;

import javax.persistence.Entity;

import pl.edu.sybeto.common.iddict.model.InternalDependencyCluster;
import pl.edu.sybeto.sedno.model.Matchable;

@Entity
public class FragileDependencyCluster extends InternalDependencyCluster<Matchable> {

    
}
