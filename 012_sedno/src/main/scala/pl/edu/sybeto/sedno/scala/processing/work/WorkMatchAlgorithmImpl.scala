/*
 * Decides matching results for work-institution links and for contributions from identifier
 * clusters kept in the iddict repository. A WorkInstitution that has no match type yet and is
 * persisted, and whose single-malt cluster is already matched, gets a trusted result when the
 * matched institution or one of its ancestors lists a source system for which the cluster holds an
 * external identifier, and a definite result otherwise. A Contribution whose cluster is matched
 * gets a definite result; otherwise each of the cluster's external identifiers is looked up in
 * other clusters, and the first Person found there that is not excluded for the contribution's
 * work is assigned. Every other path returns an empty result. The repositories are field-injected,
 * so calculate must only run after injection.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import org.springframework.beans.factory.annotation.Autowired
import scala.collection.JavaConversions._
import pl.edu.sybeto.common.iddict.model.{Cluster, ExternalIdentifier, Identifier, InternalIdentifier}
import pl.edu.sybeto.common.iddict.service.IddictRepository
import pl.edu.sybeto.sedno.model.opi.{Person, Institution}
import pl.edu.sybeto.sedno.model.{Contribution, Matchable, Work, WorkInstitution}
import pl.edu.sybeto.sedno.model.iddict.SingleMaltMatchableCluster
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import pl.edu.sybeto.sedno.services.contribution.ExcludedCandidateContributionRepository
import pl.edu.sybeto.sedno.services.work.{MatchCalcResult, WorkMatchAlgorithm, InstitutionSimilarityService}

class WorkMatchAlgorithmImpl extends WorkMatchAlgorithm with LoggerTrait {

  /**External ids repository*/
  @Autowired private var iddictRepository: IddictRepository = _ 
  
  /**Institution similarity service - used to calculate institution to institution similarity*/
  @Autowired private var institutionSimilarityService: InstitutionSimilarityService = _
  
  /**
   * Source of the per-work exclusion lists that isExcluded checks before a person is assigned.
   */
  @Autowired private var excludedCandidateContributionRepository : ExcludedCandidateContributionRepository = _

  /*********************** WORK INSTITUTION ***********************************************/

  def calculate(forWorkInst: WorkInstitution) : MatchCalcResult = {
    logger.debug("-- calculate(forWorkInst : '"+forWorkInst+"')")
    
    // A non-null match type means the link was already decided, so it is left untouched and an
    // empty result is returned.
    if(forWorkInst.getMatchType() != null) {
      logger.warn("MatchType of WorkInstitution "+forWorkInst.getId+" should be null, it is " + forWorkInst.getMatchType() + " - skipping.")
      return MatchCalcResult.buildEmptyResult(forWorkInst);
    }
    
    //Iddict matching 
    if (!forWorkInst.isTransient()){
      //only persisted objects can be iddict-matched
      val smCluster = iddictRepository.findSingleMaltCluster[SingleMaltMatchableCluster[Matchable]](forWorkInst)
      
      // An absent or unmatched cluster falls through to the empty result below.
      if(smCluster != null && smCluster.isMatched()) {
        //If only cluster has already been matched and has a matching object, we can definitely assign
        //the current source object to the matching conclusion.
        val inst = smCluster.getMatching().asInstanceOf[Institution]
        
        // sourceSystems gathers the systems of the institution and all its parents, and
        // hasIdFromSystem is partly applied to the cluster. For example, with systems {A} on the
        // institution and {B} on its parent, an external identifier in scheme B gives a trusted
        // result.
        if(sourceSystems(inst).exists(hasIdFromSystem(smCluster)))
          return MatchCalcResult.buildTrustedResult(forWorkInst, inst, List(), "Object added to already matched singleMalt cluster");
        else
          return MatchCalcResult.buildDefiniteResult(forWorkInst, inst, List(), "Object added to already matched singleMalt cluster");
      }
    }
    
    return MatchCalcResult.buildEmptyResult(forWorkInst);
  }
  
  
  /**
   * Recursion stops at a null parent, and the union drops systems that several levels share.
   */
  private def sourceSystems(inst:Institution) : Set[String] = {
    if(inst==null) 
      Set()
    else
      sourceSystems(inst.getParent) ++ inst.getAvailableSourceSystems.map(_.getItem)
  }
  
  /**
   * Curried so that one cluster can be fixed and the result used as a predicate over system names.
   */
  private def hasIdFromSystem(c:Cluster)(s:String) : Boolean = {
    iddictRepository.getExternalIdentifierForScheme(c, s) != null
  }

  
  /*********************** CONTRIBUTION ***********************************************/

  
  def calculate(contribution : Contribution) : MatchCalcResult = {
    logger.info("Calculating matching for Contribution "+contribution.getId+"...")
    
    //if contribution is already matched
    if(contribution.getMatchType() != null) {
      logger.info("Skipping already matched contribution "+contribution.getId+" (matchType=="+contribution.getMatchType()+").")
      return MatchCalcResult.buildEmptyResult(contribution)
    }
      
      
    //Iddict matching 
    if (!contribution.isTransient())
    { //only persisted objects can be iddict-matched
      val smCluster = iddictRepository.findSingleMaltCluster[SingleMaltMatchableCluster[Matchable]](contribution)
      logger.info("  smCluster is "+(if(smCluster==null)"NULL" else "NOT NULL, id: "+smCluster.getId()))
      
      if(smCluster != null) {
        
        if(smCluster.isMatched()) {
          //If only cluster has already been matched and has a matching object, we can definitely assign
          //the current source object to the matching conclusion.
          logger.info("  Found a matched cluster for this contribution (id="+smCluster.getId()+"), returning a Definite result")
          return MatchCalcResult.buildDefiniteResult(contribution, smCluster.getMatching(), List(), "Object added to already matched singleMalt cluster");
        }
        
        // The source cluster's external identifiers are the keys for finding other clusters that
        // describe the same entity.
        val externalIdentifiers = getExternalIdentifiers(smCluster)        
        
        for(ei <- externalIdentifiers) {
          logger.info("      Checking external identifier: "+ei)
          // Returns every stored external identifier equal to ei, which may belong to other
          // clusters.
          val allExternalIdentifiers = getIdenticalExternalIdentifiers(ei)
          
          for(eid <- allExternalIdentifiers) {
            val cluster: Cluster = eid.getCluster
            // The cluster is loaded before its id and identifiers are read.
            iddictRepository.initialize(cluster)
            
          	// Only other clusters can supply a person; the source cluster itself is skipped.
          	if(smCluster.getId != cluster.getIdCluster) {

              //no need to check Person internal identifiers in the source cluster
              
              val personInternalIdentifiers = getPersonInternalIdentifiers(cluster)
              
              // These come from an unordered Set, so when several people qualify, which one is
              // assigned is not fixed.
              for(personId <- personInternalIdentifiers) {
                logger.info("            Trying personId: "+personId.getType().getSimpleName()+":" + personId.getValue())
                // A missing target object gives null instead of an error; it is logged and the
                // next identifier is tried.
                val person = iddictRepository.getTargetObjectNullAllowed(personId)
                if(person == null)
                	logger.warn("Could not find a Person with id "+personId.getValue())
                else {
                  
                  if(!isExcluded(person,contribution.getWork()))
                  {
                    logger.info("Assigning Person "+person.getId+
                          " ("+person.getFirstName+" "+person.getLastName+") "+
                          "to Contribution "+contribution.getId)
                
                	  // The first person who is not excluded ends every loop at once, with an
                	  // empty candidate list and no description.
                	  return MatchCalcResult.buildDefiniteResult(contribution, person, new java.util.ArrayList[ Matchable ], null) 
                  }
                  else
                  {
                    logger.info("NOT assigning Person "+person.getId+
                          " ("+person.getFirstName+" "+person.getLastName+") "+
                          "to Contribution "+contribution.getId+" - it's on ExcludedHints list")                    
                  }
                }

              }
            }
          }

        }
        
      }
      
    }
    
    // Also reached for transient contributions, for clusters with no external identifiers, and
    // when every candidate person was missing or excluded.
    logger.info("  Contribution is not transient or could not find a matched cluster for it")
    return MatchCalcResult.buildEmptyResult(contribution);
  }
  
  //** Non-service code 
  
  private def getIdentifiers(cluster:Cluster) : Set[Identifier] = {
    // Identifiers are read only after the repository has loaded the cluster.
    iddictRepository.initialize(cluster);
    cluster.getIdentifiers().toSet
  }
  
  private def getInternalIdentifiers(cluster:Cluster) : Set[InternalIdentifier[_]] = {      
    getIdentifiers(cluster).filter(_.isInstanceOf[InternalIdentifier[_]]).map(_.asInstanceOf[InternalIdentifier[_]])
  }
  
  private def getPersonInternalIdentifiers(cluster:Cluster) : Set[InternalIdentifier[Person]] = {
    // Matches by exact runtime class equality with Person, not by subtype.
    val personClass = new Person().getClass()    
    getInternalIdentifiers(cluster).filter(_.getType() == personClass).map(_.asInstanceOf[InternalIdentifier[Person]]) 
  }
  
  private def getExternalIdentifiers(smmCluster: SingleMaltMatchableCluster[Matchable]) : Set[ExternalIdentifier] = {
    smmCluster.getExternalIdentifiers().toSet
  }
  
  private def getIdenticalExternalIdentifiers(extId:ExternalIdentifier) : Set[ExternalIdentifier] = {
    (iddictRepository findExternalIdentifierList extId).toSet
  }
  
  private def isExcluded(person:Person, work:Work) : Boolean =
  {

    // Fetched again for each candidate person; a null list counts as no exclusions.
    val excludedList = excludedCandidateContributionRepository.getWorkExcludedCandidateContributions(work.getIdWork())
    if(excludedList == null)
      return false
    for(excluded <- excludedList)
      // A person is excluded when Person.equals holds against an excluded entry's person.
      if(excluded.getPerson().equals(person))
        return true

    return false
  }

  
  /**
   * Lets the similarity service be supplied without field injection.
   */
  def setInstitutionSimilarityService(iss : InstitutionSimilarityService) = this.institutionSimilarityService = iss
}
