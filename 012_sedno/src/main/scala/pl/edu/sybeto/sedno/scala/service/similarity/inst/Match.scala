/*
 * Wraps a score in a ComparisonResult classified MATCH; it can be called like a function.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.services.work.ComparisonResult

object Match extends (Double => ComparisonResult) {
  def apply(s : Double) = new ComparisonResult(ComparisonResult.Classification.MATCH, s)
}
