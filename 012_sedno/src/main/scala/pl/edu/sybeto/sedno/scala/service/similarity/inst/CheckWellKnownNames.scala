/*
 * Compares the two names by mapping each through identifier: when both get an id, equal ids give
 * Match(1.0) and different ids give NoMatch(0.0).
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.services.work.ComparisonResult

class CheckWellKnownNames(identifier : (String=>Option[Int])) extends Component {
 
  def apply(state : ComputationState) : Either[ComputationState, ComparisonResult] = {
    val x = for (idInst <- identifier(state.inst.getName);
        idWorkInst <- identifier(state.workInst.getName)) 
        yield {
          if (idInst == idWorkInst) Right(Match(1.0)) else Right(NoMatch(0.0));
        }
        
    // If either name gets no id, the state is returned unchanged as Left.
    x.getOrElse(Left(state));
  }
}
