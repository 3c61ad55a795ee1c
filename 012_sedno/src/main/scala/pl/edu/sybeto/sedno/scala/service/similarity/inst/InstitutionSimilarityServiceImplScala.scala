/*
 * Compares a WorkInstitution with an Institution by building two checks: a well-known-name check
 * built from identity, and a subsequence check built from splitter, acronym and a normalized
 * Levenshtein distance. Both go, in that order, into a BreakableListTransformer with terminator,
 * and apply feeds it the pair wrapped in a ComputationState.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.model._
import opi.Institution
import pl.edu.sybeto.sedno.scala.common._
import pl.edu.sybeto.sedno.services.work.ComparisonResult
import pl.edu.sybeto.sedno.service.similarity.LevenshteinDistanceComputer

class InstitutionSimilarityServiceImplScala(acronym: String => String, splitter: String => List[String], identity : String => Option[Int]) extends ((WorkInstitution, Institution) => ComparisonResult) {

  val levenshteinDistanceComputer = new LevenshteinDistanceComputer();
  /**
   * Wraps the computer's normalized edit distance as a plain (String, String) => Double for
   * CheckSubsequences.
   */
  private def distance(a:String,b:String):Double = levenshteinDistanceComputer.computeNormalizedEditDistance(a,b);

  val myCheckWellKnownNames:CheckWellKnownNames = new CheckWellKnownNames(identity);
  val myCheckSubsequences:CheckSubsequences = new CheckSubsequences(splitter, acronym, distance);

  val transformers:List[ComputationState => Either[ComputationState, ComparisonResult]] = List(
    myCheckWellKnownNames,
    myCheckSubsequences
  );

  /**
   * terminator comes from the common package import.
   */
  val transformationEngine:ComputationState => ComparisonResult = new BreakableListTransformer[ComputationState, ComparisonResult](transformers, terminator);

  override def apply(a:WorkInstitution, b : Institution):ComparisonResult = transformationEngine(ComputationState(a,b));
}
