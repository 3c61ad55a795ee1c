/*
 * Matches the still-unmatched contributions and work institutions of one Work, applies each match
 * outcome, and records an accepted revision for every work the matching changed; it can also undo
 * a single element's match. processOneWork sends each unmatched element to workMatchAlgorithm and
 * routes the resulting MatchCalcResult through a chain of partial functions (definite, candidates,
 * empty). It merges each partial MatchResult into one accumulator, then flags the modified works
 * and hands them to crmDiffService. Collaborators are injected by Spring, and trainingMode is
 * passed into every MatchResult these branches create.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import pl.edu.sybeto.sedno.services.work.{WorkProcessing}
import pl.edu.sybeto.sedno.model.{Matchable, Work}
import pl.edu.sybeto.sedno.model.users.SednoUser
import org.springframework.beans.factory.annotation.Autowired
import pl.edu.sybeto.crmanager.diff.CrmDiffService
import pl.edu.sybeto.sedno.services.work.MatchResult
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO
import com.google.common.base.Preconditions
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import collection.JavaConverters._
import pl.edu.sybeto.sedno.services.work.FragileDependencyRepository
import pl.edu.sybeto.sedno.dto.WorkProcessingExecutionContext
import pl.edu.sybeto.sedno.services.work.UnmatchResult
import pl.edu.sybeto.sedno.services.work.MatchCalcResult
import pl.edu.sybeto.sedno.services.work.UnmatchEvent
import pl.edu.sybeto.sedno.services.work.MatchType
import pl.edu.sybeto.sedno.services.work.WorkMatchPropagator
import pl.edu.sybeto.sedno.services.work.WorkMatchAlgorithm

/** 
 * Pozwala na przetworzenie pojedynczego Work, w unmatched
 */
class WorkProcessingImpl extends WorkProcessing with LoggerTrait{
  import WorkProcessing._
  
  @Autowired
  private var workMatchAlgorithm : WorkMatchAlgorithm = _ 
  
  @Autowired
  private var workMatchPropagator : WorkMatchPropagator = _
  
  @Autowired
  private var crmDiffService : CrmDiffService = _
  
  @Autowired
  private var dataObjectDAO: DataObjectDAO =_
  
  @Autowired
  private var fragileDependencyRepository : FragileDependencyRepository = _
  
  /**
   * Defaults to false and is only read when a MatchResult is created; it can be changed through
   * setTrainingMode.
   */
  private var trainingMode : Boolean = false
  
    /**
   * Dokonuje matchowania wszystkich niezmatchowanych elementów work-a i wszystkich podelementów.<br/>
   * Work jest edytowany (zgodnie z tym co zwróci calculate) i zapisywany.
   */
  
  def processOneWork(work: Work, executor : SednoUser) : MatchResult = {
    Preconditions.checkNotNull(executor, "executor must not be null", Array())
    Preconditions.checkNotNull(work, "work must not be null", Array())
    // A work already flagged P is rejected, so this method never reprocesses a work it has
    // finished.
    Preconditions.checkState(work.getProcessingFlag() != WorkProcessingFlag.P, "wokr.processingFlag must be != P", Array())
    
    logger.info("-- start processOneWork(" + work.getGlobalId() +", " + executor.getLogin() + ") --")
    
    // The work is reattached and then initialized and evicted before its contribution and
    // institution collections are read below.
    dataObjectDAO.reattach(work);
    dataObjectDAO.initializeAndEvict(work);
    
    val result : MatchResult = new MatchResult()
    
    // A null match type marks an element as not yet matched; elements that already carry a type
    // are skipped. The list is fixed before any matching starts.
    val unmatchedContributions = work.getContributions.asScala.filter(_.getMatchType() == null).toList
    logger.info("  got " + unmatchedContributions.size + " unmatched contributions")
    
    val unmatchedWorkInsts = work.getWorkInstitutions.asScala.filter(_.getMatchType() == null).toList
    logger.info("  got " + unmatchedWorkInsts.size + " unmatched work institutions")

    // Institutions are calculated before contributions, and every partial result is merged into
    // the single result returned at the end.
    for (affInst <- unmatchedWorkInsts) {
      val calcResult : MatchCalcResult = workMatchAlgorithm.calculate(affInst)
      // If a calculation result is neither definite, nor has candidates, nor is empty, no branch
      // applies and the composed partial function throws a MatchError.
      val procResult :MatchResult = processAnyResult(calcResult)
      result.update(procResult)
    }
    
    for (contrib <- unmatchedContributions) {
      val calcResult : MatchCalcResult = workMatchAlgorithm.calculate(contrib)
      val procResult : MatchResult = processAnyResult(calcResult)
      result.update(procResult)
    }
    
    // Example: processing work A changes A and also another work B; A is flagged P (processed) and
    // B is flagged R, and each gets its own accepted revision.
    for (modWork <- result.getModifiedWorks.asScala) {
      if (work == modWork) {
        modWork.setProcessingFlag(WorkProcessingFlag.P)
      } else {
        modWork.setProcessingFlag(WorkProcessingFlag.R) 
      }
      crmDiffService.generateRevisionAndAccept(modWork, new WorkProcessingExecutionContext(null,executor).newChangeContext())
      result.registerFlagSet(modWork.getProcessingFlag())
    }
    
    // Even when nothing changed, the work is still flagged P and given a revision, so it counts as
    // processed and fails the check on P if passed in again.
    if (result.getModifiedWorks.isEmpty) {
      work.setProcessingFlag(WorkProcessingFlag.P)
      crmDiffService.generateRevisionAndAccept(work, new WorkProcessingExecutionContext(null, executor).newChangeContext())
      result.registerFlagSet(WorkProcessingFlag.P)
    }

    if (result.isCalcNonEmpty) {
      logger.debug(result.toString())
    }
    logger.info("-- done processOneWork .")
    return result
  }
  
  def doUnmatch(matchable : Matchable, executor : SednoUser) : UnmatchResult= {
    
    Preconditions.checkNotNull(executor)
    Preconditions.checkNotNull(matchable)
    val work: Work = matchable.getWork()
    dataObjectDAO.initializeAndEvict(work)
    // The element is looked up again in the work's own collections. The get throws if no equal
    // element is found.
    val m: Matchable = getMatchableFromWork(work, matchable).get 
    // Every work the unmatch touched is flagged R below, including the element's own work.
    val result: UnmatchResult = workMatchPropagator.unmatch(m, UnmatchEvent.USER)
    for (modWork <- result.getModifiedWorks.asScala) {
      modWork.setProcessingFlag(WorkProcessingFlag.R)
      result.registerFlagSet(modWork.getProcessingFlag)
      crmDiffService.generateRevisionAndAccept(modWork, new WorkProcessingExecutionContext(null,executor).newChangeContext)
    }
    logger.info(result.toString())
    return result
  }

   private def getMatchableFromWork (work: Work, matchableOld: Matchable) : Option[Matchable] = {
    matchableOld match {
      // Only institutions and contributions are handled; any other Matchable type ends in a
      // MatchError.
      case old: pl.edu.sybeto.sedno.model.WorkInstitution => return work.getWorkInstitutions.asScala.find(_ == old)
      case old: pl.edu.sybeto.sedno.model.Contribution  => return work.getContributions.asScala.find(_ == old)
    }
  }
 
  /**
   * Dopasowuje element do encji referencyjnej i zapisuje jego zależności
   */
  private def processDefiniteResult: PartialFunction[MatchCalcResult,MatchResult] = {
    case calcResult : MatchCalcResult if calcResult.isDefinite =>
      
      val matchable: Matchable = calcResult.getMatchable
      val matchTo = calcResult.getDefiniteMatch
      // A fragile calculation result gives the fragile heuristic type; trusted results are
      // confirmed during propagation.
      val mType = if ( calcResult.isFragile) MatchType.BASE_HEURISTIC_FRAGILE else MatchType.BASE_HEURISTIC
      val result = MatchResult.createFrom(calcResult, trainingMode)
      val shouldConfirm = calcResult.isTrusted()

      val matchResult : MatchResult = workMatchPropagator.matchToReferenceEntity(matchable, matchTo, mType, shouldConfirm)
      result.update(matchResult)
      
      // Dependencies are stored only after the propagation result has been merged.
      saveDependencies(matchable, calcResult.getDependencies())
      result
  }
  
  /**
   * Zapisuje match candidates 
   */
   private def processCandidateResult: PartialFunction[MatchCalcResult,MatchResult] = {
    case calcResult: MatchCalcResult if calcResult.hasCandidates =>
      val matchable: Matchable = calcResult.getMatchable()
      matchable.setMatchCandidates(calcResult.getCandidates())
      // Clearing the type keeps the element unmatched, so a later processOneWork run selects it
      // again.
      matchable.setMatchType(null)
      MatchResult.createFrom(calcResult, trainingMode)
      
  }
  
  
  /**
   * Zwraca wynik nie modyfikujący nic w pracy - bo nie ma czego.
   */
  private def processEmptyResult : PartialFunction[MatchCalcResult,MatchResult] = {
    case calcResult : MatchCalcResult if calcResult.isEmpty => 
      MatchResult.createFrom(calcResult, trainingMode)
  }
   
  /**
   * The branches are tried in list order, so a result that is definite and also has candidates
   * takes the definite branch.
   */
  private def processAnyResult : PartialFunction[MatchCalcResult,MatchResult] = List(
    processDefiniteResult,
    processCandidateResult,
    processEmptyResult
  ).reduce( _ orElse _)
  
  
   private def saveDependencies(fragileElement : Matchable, dependencies : java.util.List[Matchable]) = {
        // One dependency record is saved per dependent element; an empty list saves nothing.
        for (matchable : Matchable <-dependencies.asScala)  {
          fragileDependencyRepository.saveFragileDependency(fragileElement, matchable)
        }
    }

  def setTrainingMode(t: Boolean) {
     trainingMode=t  
  }

  /**
   * Replaces the autowired algorithm.
   */
  def setWorkMatchAlgorithm (w: WorkMatchAlgorithm) {
    workMatchAlgorithm = w;
  }
  
}
