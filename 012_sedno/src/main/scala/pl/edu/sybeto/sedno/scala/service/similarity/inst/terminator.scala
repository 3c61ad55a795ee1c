/*
 * Turns any computation state into NoMatch(0.0) and ignores what the state holds.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.services.work.ComparisonResult

object terminator extends (ComputationState => ComparisonResult) {
  def apply(state : ComputationState) = NoMatch(0.0)
}
