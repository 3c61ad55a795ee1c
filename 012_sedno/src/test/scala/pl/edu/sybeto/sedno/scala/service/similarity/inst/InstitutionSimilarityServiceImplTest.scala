/*
 * Tests that InstitutionSimilarityServiceImpl matches a "parent - faculty" name from a publication
 * against an institution with that parent, and rejects an unrelated one. It also checks
 * LongestCommonSubsequenceIndices directly.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import org.junit.Assert._
import org.junit.Test
import pl.edu.sybeto.sedno.model.WorkInstitution
import pl.edu.sybeto.sedno.model.opi.Institution
import pl.edu.sybeto.sedno.scala.acronym.AcronymImpl
import pl.edu.sybeto.sedno.scala.service.similarity.common.LongestCommonSubsequenceIndices
import pl.edu.sybeto.sedno.services.work.ComparisonResult.Classification

class InstitutionSimilarityServiceImplTest {

  /**
   * The acronym calculator is set before afterPropertiesSet, the order a Spring container would
   * use.
   */
  private val service = new InstitutionSimilarityServiceImpl
  service.setAcronymCalc(new AcronymImpl)
  service.afterPropertiesSet()

  private def faculty(parentName: String, name: String) = {
    val inst = new Institution(name)
    inst.setParent(new Institution(parentName))
    inst
  }

  @Test
  def nameWithParentInPublicationMatchesInstitutionPath(): Unit = {
    val result = service.measureSimilarity(
      new WorkInstitution("Uniwersytet Warszawski - Wydział Fizyki"),
      faculty("Uniwersytet Warszawski", "Wydział Fizyki"))

    assertEquals(Classification.MATCH, result.getClassification)
    assertTrue(result.getSimilarity > 0.9)
  }

  @Test
  def otherInstitutionDoesNotMatch(): Unit = {
    val result = service.measureSimilarity(
      new WorkInstitution("Politechnika Gdańska"),
      faculty("Uniwersytet Warszawski", "Wydział Fizyki"))

    assertEquals(Classification.NO_MATCH, result.getClassification)
  }

  @Test
  def equalArraysGiveOnlyTheFullCommonSubsequence(): Unit = {
    // The equality predicate compares elements. For identical arrays the one expected result pairs
    // each index with itself.
    val lcs = new LongestCommonSubsequenceIndices[Int, Int](_ == _)

    assertEquals(List(List((0, 0), (1, 1))), lcs(Array(1, 2), Array(1, 2)))
  }
}
