/*
 * Adapts the injected acronym calculator into a comparison of a work's institution with a registry
 * institution, for use as a Spring bean. Once properties are set, afterPropertiesSet wraps the
 * calculator's calc and split in plain functions and builds the comparison from them;
 * measureSimilarity then only delegates to it.
 */
package pl.edu.sybeto.sedno.scala.service.similarity.inst

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.InitializingBean
import pl.edu.sybeto.sedno.model._
import pl.edu.sybeto.sedno.scala.common._
import pl.edu.sybeto.sedno.services.work._
import pl.edu.sybeto.sedno.model.opi.Institution

class InstitutionSimilarityServiceImpl extends InstitutionSimilarityService with InitializingBean with LoggerTrait {

  @Autowired
  private var acronymCalc: Acronym = null

  /**
   * Stays null until afterPropertiesSet runs, so measureSimilarity called earlier throws
   * NullPointerException.
   */
  private var similarityFunction : (WorkInstitution, Institution) => ComparisonResult  = null

  override def afterPropertiesSet() = {
  	// These closures read the acronymCalc field on every call, so a later setAcronymCalc still
  	// takes effect.
  	val acronymFunction: (String => String) = x => acronymCalc.calc(x)
  	val splitFunction: (String => List[String]) = x => acronymCalc.split(x) toList
  	// no identity transformation is applied to institution names
  	val identity = (x: String) => None

    similarityFunction = new InstitutionSimilarityServiceImplScala(acronymFunction, splitFunction, identity)
    logger.debug("InstitutionSimilarityServiceImpl - afterPropertiesSet finishes OK");
  }

  override def measureSimilarity(a: WorkInstitution, b: Institution) : ComparisonResult = {
    similarityFunction(a, b)
  }

  def setAcronymCalc(_acronymCalc: Acronym) {
		this.acronymCalc = _acronymCalc
	}
}
