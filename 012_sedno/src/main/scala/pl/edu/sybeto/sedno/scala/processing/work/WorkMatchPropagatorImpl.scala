/*
 * Attaches matchable objects (work institutions and contributions) to a reference entity and
 * detaches them again, spreading both operations across a single-malt cluster read from the
 * identifier dictionary. matchToReferenceEntity checks preconditions, calls matchTo on one
 * matchable and records it in a MatchResult. matchCluster resolves every internal identifier of a
 * cluster to the copy held by its work and matches the unmatched ones with a transitive type.
 * unmatch clears one matching and, unless the event is already cluster-transitive, unmatchCluster
 * calls unmatch again for each non-USER, unconfirmed member. The trainingMode flag is instance
 * state shared by all calls and loosens the "no matching yet" checks.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import org.springframework.beans.factory.annotation.Autowired
import scala.collection.JavaConversions._
import pl.edu.sybeto.sedno.model._
import pl.edu.sybeto.common.iddict.model.Identifier
import pl.edu.sybeto.common.iddict.service.IddictRepository
import com.google.common.base.Preconditions
import pl.edu.sybeto.sedno.services.work.FragileDependencyRepository
import pl.edu.sybeto.sedno.services.work.{WorkMatchPropagator, MatchResult, MatchType, UnmatchEvent, UnmatchResult}
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO
import pl.edu.sybeto.sedno.common.model.ObjectState
import pl.edu.sybeto.sedno.model.iddict.SingleMaltMatchableCluster
import pl.edu.sybeto.sedno.model.opi.{Person, Institution, InstitutionHist, ReferenceEntity}
import pl.edu.sybeto.common.iddict.model.InternalIdentifier
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import pl.edu.sybeto.sedno.services.work.UnmatchEvent.{CASCADE_BY_SMASHED_FRAGILE_DEPENDENCY, TRANSITIVE_BY_SM_CLUSTER}
import pl.edu.sybeto.sedno.services.work.MatchType.USER

class WorkMatchPropagatorImpl extends WorkMatchPropagator with LoggerTrait {

  @Autowired
  private var iddictRepository : IddictRepository = _

  @Autowired
  private var fragileDependencyRepository: FragileDependencyRepository = _

  @Autowired
  private var dataObjectDAO: DataObjectDAO = _ 

  
  /** prepare to matching process */
  private var trainingMode = false;

  def setTrainingMode(t : Boolean) = trainingMode = t 
  

  /**
   * Match matchable to reference entity.
   * Note, matching is sometimes hacky and asymmetric, so this function matches something
   * to toRefEntity, but this something cannot be a ReferenceEntity itself.
   * <p>
   * @param confirm   if false, then created relation will be not confirmed
   */
  def matchToReferenceEntity(matchable: Matchable, toRefEntity : ReferenceEntity, matchType : MatchType, confirm: Boolean) : MatchResult  = {
      // Builds a type-tagged description of the current matching for the error message below; for
      // example, a Person with id 7 gives "Person:7", null gives "NULL" and any other type gives
      // "???".
      lazy val matchingForensicId : String = 
          matchable.getMatching match {
              case null => "NULL"
              case i : Institution => "Institution:" + i.getId
              case i : InstitutionHist => "InstitutionHist:" + i.getId
              case p : Person => "Person:" + p.getId
              case _ => "???"
          }
      
      //########## preconditions ##########
      Preconditions.checkNotNull(matchType, "Type of match must not be null", Array[String]())
      Preconditions.checkNotNull(matchable, "Target object (matchable) must not be null", Array[String]())
      Preconditions.checkNotNull(toRefEntity, "Referenced object (toRefEntity) must not be null", Array[String]())
      // A match type must be absent even in training mode; only the matching reference itself may
      // already be set there.
      Preconditions.checkArgument(matchable.getMatchType == null, 
              "Target object (matchable, " + matchable.getClass().getName() + ":"  + matchable.getId() + 
              ") must not be matched already (matchType must be null). Currently matchType == " + matchable.getMatchType()  + ", referenced to " + matchingForensicId,
              Array[String]())

      val result = new MatchResult()
      
      // Outside training mode, an existing matching is rejected even when the match type is null.
      if (!trainingMode && matchable.getMatching != null) {
          throw new RuntimeException("matchOneEntity() - matchable " + matchable.getGlobalId() + " already matched");
      }

      
      // Transitive matches come from matchCluster, so only the top-level request is logged, not
      // one line per cluster member.
      if (!matchType.isTransitive()) {
          //print only top level matches
          logger.debug("matchOneEntity(" + matchType + ") : matching [" + matchable + "] to " + toRefEntity);
      }
      
      // update bidirectional matching
      matchable.matchTo(toRefEntity, matchType, confirm);
      // The result holds exactly this one matchable; matchCluster merges such single results into
      // its total.
      result.registerMatching(matchable)
      
      if (matchType.isTransitive()){
          return result
      }
      
      result
  }

  /**
   * Binds reference object to all elements of opiCluster.
   * 
   * @param smCluster             cluster to match 
   * @param referenceEntity       matching 
   */
  private def matchCluster(smCluster : SingleMaltMatchableCluster[Matchable], referenceEntity : ReferenceEntity, 
                   fragile : Boolean,    
                   confirm: Boolean) : MatchResult = {
      
      
      Preconditions.checkNotNull(referenceEntity)

      val clusterResult = new MatchResult()
      
      // A cluster already bound to the same reference entity passes, so matching it again only
      // fills in members without a matching; a cluster bound elsewhere must be unmatched first.
      val existingBinding = smCluster.getMatching 
      if (existingBinding != null && existingBinding != referenceEntity) {
          throw new RuntimeException("matchCluster() - cluster ["+smCluster+"] is matched to another reference entity, unmatch it first")
      }
      logger.debug("matchCluster(): start cluster iterator ...")
      
      // toList turns the Java collection, via JavaConversions, into a Scala List, so map and
      // flatMap below produce Lists.
      val clusterIdentifiers = iddictRepository.getClusterIdentifiers(smCluster).toList
      logger.debug("got " + clusterIdentifiers.size + " clusterIdentifiers...")

      //FIXME. change all occurences of entity to Option[_]
      def loadMatchable(id : Identifier) : Option[Matchable] = {
          id match {
              case intId : InternalIdentifier[_] =>
                  val dataObject = Option(iddictRepository.getTargetObjectNullAllowed(intId))
                  dataObject match {
                      case Some(oc : Matchable) if !oc.isDeleted => getGoodMatchableByWork(oc)
                      case _ =>
                          logger.debug("dataObject not found or not Matchable: => None")
                          None
                  }
              case _ =>
                  logger.debug("id is not InternalIdentifier: => None")
                  None
          }
      }

      // flatMap(o => o) drops the None entries; for example, five identifiers with two
      // unresolvable ones yield three matchables.
      val matchables : List[Matchable] = clusterIdentifiers.map(loadMatchable(_)).flatMap(o => o)
      logger.debug("got " + matchables.size + " matchables...")
      
      // select all candidates first, then match them
      val toMatch = matchables.filter(m => (trainingMode || m.getMatching == null) && m.getMatchType() == null)
      for(matchable <- toMatch){
          // MatchType.getTransitiveName(fragile) supplies a transitive type, so
          // matchToReferenceEntity skips its debug log for these members.
          val matchResult = matchToReferenceEntity(matchable, referenceEntity, 
                  MatchType.getTransitiveName(fragile), confirm);
          // Merges each single-member result; getAllMatchCount below reports the merged count.
          clusterResult.update(matchResult);
      }

      logger.debug("matchCluster: " + clusterResult.getAllMatchCount + " cluster elements matched")
      clusterResult
  }

  /**
   * Remove matching of matchable.
   */
  def unmatch(matchable_ : Matchable, unmatchEvent : UnmatchEvent) : UnmatchResult = {
      var matchable = matchable_
      logger.info("unmatchOpiBindable: "+ matchable + " " + unmatchEvent + " " + matchable.getMatchType)
      Preconditions.checkNotNull(unmatchEvent)
      Preconditions.checkNotNull(matchable)
      // Both the matching and the match type must be set, so unmatching an already unmatched
      // object fails here.
      Preconditions.checkNotNull(matchable.getMatching)
      Preconditions.checkNotNull(matchable.getMatchType)

      val result = new UnmatchResult

      val prevMatching = matchable.getMatching
      
      // A cascade from a broken fragile dependency may remove only fragile bindings.
      if (unmatchEvent == UnmatchEvent.CASCADE_BY_SMASHED_FRAGILE_DEPENDENCY && !matchable.getMatchType.isFragile){
          throw new RuntimeException("illegal attempt of unmatching binding with type " + matchable.getMatchType + ", it is not fragile")
      }
     
      matchable.unmatch()
      // The state check runs after unmatch(), so a non-persistent matchable has already lost its
      // matching in memory when this exception is thrown.
      if(dataObjectDAO.getObjectState(matchable) != ObjectState.PERSISTENT){
          throw new RuntimeException("unmatch(" + matchable + ") : dataObjectDAO.getObjectState(matchable) != ObjectState.PERSISTENT")
      }

      result.registerUnmatching(matchable, unmatchEvent)

      // propagate to cluster
      if(unmatchEvent != TRANSITIVE_BY_SM_CLUSTER){
          val smCluster : SingleMaltMatchableCluster[Matchable] = iddictRepository.findSingleMaltCluster(matchable)
          if(smCluster != null){
              val clusterResult = unmatchCluster(smCluster)
              result.add(clusterResult);
          }
      }

      return result
  }
  
  /**
   * Unmatch all identifiers that belongs to cluster with exception of user-matched and confirmed ones
   */
  private def unmatchCluster(smCluster : SingleMaltMatchableCluster[Matchable]) : UnmatchResult = {
      val clusterResult = new UnmatchResult()

      
      logger.debug("unmatchCluster(), cluster = " + smCluster.toString + ", start cluster iterator ...")
      for(id <- iddictRepository.getClusterIdentifiers(smCluster)){
          //FIXME: remove filtrowanie po typie External
          if(id.isInternal) {
              // Only internal identifiers are resolved. The cast assumes every cluster target is a
              // Matchable, and a target of another type throws ClassCastException.
              val o = iddictRepository.getTargetObject(id.asInstanceOf[InternalIdentifier[_]]).asInstanceOf[Matchable]
              // Members without a matching or a match type are skipped, because unmatch would
              // reject them at its preconditions.
              if(o.getMatching != null && o.getMatchType != null) {
                  //if current identifier is weak type AND belongs to current cluster (TODO: sprawdz czy jest w klasterze)
                  if(o.getMatchType != USER && !o.isConfirmed){
                      // Results from each member's unmatch are summed into the cluster result,
                      // which unmatch then adds to its own.
                      val subUnmatch = unmatch(o, UnmatchEvent.TRANSITIVE_BY_SM_CLUSTER);
                      clusterResult.add(subUnmatch); 
                  }
              }
          }
      }
      clusterResult
  }
  
  /**
   * Calls initializeAndEvict on the matchable's work, then returns the element of that work's
   * institutions or contributions that equals the given one, or None if no element does. Any other
   * Matchable subtype throws MatchError, because the match has no default case.
   */
  private def getGoodMatchableByWork(matchableOld : Matchable) : Option[Matchable] = {
         
      val work = matchableOld.getWork
      dataObjectDAO.initializeAndEvict(work)
      
      matchableOld match {
          case old : WorkInstitution => 
              asScalaBuffer(work.getWorkInstitutions).find(_.equals(old))
          case old : Contribution =>
              asScalaBuffer(work.getContributions).find(_.equals(old))
      }
  }
  
  /**
   * Function object applied to each matchable whose fragile dependency on the captured matchable
   * has broken. It unmatches that matchable with the cascade event, which requires a fragile match
   * type, and adds the outcome to the shared result. It deletes the dependency record afterwards,
   * so a failed unmatch leaves the record in place.
   */
  private class FragileUnmatch(matchable : Matchable, result : UnmatchResult) extends (Matchable => Unit) with Serializable {
      def apply(fragileOpiBindable:Matchable) = {
          logger.debug(".. unmatching fragile opiBindable [" + fragileOpiBindable.toString + "] due to smashed dependency : " + matchable.toString);
          result.add(unmatch(fragileOpiBindable, CASCADE_BY_SMASHED_FRAGILE_DEPENDENCY));
          fragileDependencyRepository.deleteFragileDependency(fragileOpiBindable, matchable);
      }
  }
    
}
