/*
 * A check step: yields either a next ComputationState (Left) or a final ComparisonResult (Right).
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.services.work.ComparisonResult

trait Component extends ( ComputationState => Either[ComputationState, ComparisonResult]);
