/*
 * Carries the WorkInstitution and Institution pair that each check step takes as input.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.model._
import opi.Institution

case class ComputationState(workInst: WorkInstitution, inst: Institution)
