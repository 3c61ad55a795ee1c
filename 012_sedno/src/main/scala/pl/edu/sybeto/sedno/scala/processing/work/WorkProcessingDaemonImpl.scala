/*
 * Runs one pass over every work that has no processing flag, is not frozen and is not deleted,
 * handing each to WorkProcessing under a technical user, either on a background daemon thread or
 * on the caller's thread. processAllWorks drives the loop and keeps progress in a
 * WorkProcessingStats object that request threads read through info(). Every read and replacement
 * of that object is synchronized on this instance. The asynchronous entry refuses to start while
 * an import run has RUNNING status or a pass is still going. destroy interrupts the daemon thread,
 * so its loop stops before the next work.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import pl.edu.sybeto.sedno.services.work.{WorkProcessing, MatchResult, WorkProcessingDaemon}
import org.springframework.beans.factory.DisposableBean
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO
import pl.edu.sybeto.sedno.model.{Work}
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import org.springframework.beans.factory.annotation.Autowired
import pl.edu.sybeto.sedno.common.model.DataObject.DataObjectStatus
import pl.edu.sybeto.sedno.model.inter.ImportRun
import pl.edu.sybeto.sedno.services.UserService
import pl.edu.sybeto.sedno.model.users.SednoUser

import collection.JavaConversions._

class WorkProcessingDaemonImpl extends WorkProcessingDaemon with LoggerTrait with DisposableBean {

  /**
   * getNextNewWork takes only the first matching row and the loop ends only when nothing matches,
   * so each processed work must stop matching this query or it would be fetched again.
   */
  val GET_NEXT_NEW_WORK_HQL = "select w from Work w where processingFlag is null \n"+
                              "and    w.frozen = false and    w.dataObjectStatus != ?1"

  val IS_WORK_IMPORT_RUNNING = "select count(*) from ImportRun i where status = ?1"

  @Autowired
  private var dataObjectDAO : DataObjectDAO = _

  @Autowired
  private var workProcessing : WorkProcessing = _

  @Autowired
  private var userService : UserService = _

  /** statystyki ostatniego wykonania. Wspólny obiekt danych między daemon thread a http thread */
  private var stats : WorkProcessingStats = _

  /** request handling thread reads it, so we must sync here */
  private def getStats() : WorkProcessingStats = this.synchronized {
    stats
  }

  private class Daemon extends Thread {
    setDaemon(true)
    setName("workProcessing_daemon")
    override def run() : Unit = {
      // isInterrupted is passed by name, so it is re-evaluated at every loop check rather than
      // once at start.
      try {WorkProcessingDaemonImpl.this.processAllWorks(this.isInterrupted);}

      catch {case e => {
        logger.error("killed by " + e, e)
        throw e
      }}
    }

    /**
     * A thread in NEW state also counts as running, not only one that has started.
     */
    def isRunning = !this.getState.equals(Thread.State.TERMINATED)
  }

  private var daemonMaybe : Option[Daemon] = None

  /** wołamy na zabiciu context bean */
  override def destroy() = {
    logger info "Shutting down WorkProcessingDaemon ..."

    daemonMaybe foreach { d => {
      logger info ".. destroying daemon thread "
      d.interrupt()
    }}
  }

  def processAllWorksAsynch() = {
    // The import check runs outside the lock; only the running check and the creation of the
    // thread are guarded together.
    if (this.isWorkImportRunning) {
      logger.warn("workImport is running, so workProcessingDaemon is out")

    } else this.synchronized {
      if (this.isDaemonOrProcessRunning) {
        logger.info("processing is still working on it")

      } else {
        logger.info("firing new daemon thread ...")

        val daemon = new Daemon

        //zapamietaj obiekt watku
        daemonMaybe = Some(daemon)
        //odpal watek
        daemon.start
      }
    }
  }

  def processAllWorksSynch() : MatchResult = {
    // Unlike the asynchronous entry, this does not check for a running import and throws instead
    // of logging when a pass is active.
    if (this.isDaemonOrProcessRunning) {
      //relax czlowieku, dopiero odpaliles.
      throw new RuntimeException("processAllWorksSynch() : relax, processing is still working on it")

    } else {
      this.processAllWorks(false)
    }
  }

  def info() = {
    var info = "daemon status:           " + this.getDaemonState + "\n"

    if (getStats != null) {
      info += "\n" +
        "-- LAST processing stats snapshot: \n" +
        getStats.toString
    }

    info
  }

  private def isWorkImportRunning = {
    val count = dataObjectDAO.queryForInt(IS_WORK_IMPORT_RUNNING, ImportRun.Status.RUNNING)
    count > 0
  }

  private def getDaemonState() = daemonMaybe match {
    case None => "empty"
    case Some(d) => d.getState.name
  }

  private def isDaemonRunning =
    daemonMaybe.isDefined && daemonMaybe.get.isRunning

  //czy proces sam z siebie(bez daemon) jest wlaczony
  private def isProcessRunning = this.getStats != null && this.getStats.status == "running"

  /**
   * isProcessRunning also covers a synchronous pass on another thread, which daemonMaybe does not
   * track.
   */
  private def isDaemonOrProcessRunning =
    isDaemonRunning || isProcessRunning

  /** JEDNO DUZE PROCESOWANIE WSZYSTKICH WORKOW */
  private def processAllWorks(interruptHook : => Boolean) : MatchResult = {
    val executor = getUser
    val result = new MatchResult
    logger info "---- start processAllWorks(user:" + executor.getLogin + ", daemon:" + Thread.currentThread.isDaemon + ") ----"

    // Replaces the previous snapshot, so info() reports only the current or latest pass.
    this.synchronized { stats = new WorkProcessingStats(result) }

    def workLoop(getNextWorkFun : => Option[Work],
                 breakConditionFun : => Boolean) : Unit = {
      var workMaybe = getNextWorkFun
      while (!breakConditionFun && workMaybe.isDefined) {
        val work = workMaybe.get
        this.synchronized { stats.startWork(work) }
        val oneWorkResult : MatchResult = workProcessing.processOneWork(work, executor)

        result.update(oneWorkResult)
        //czyszczenie sesji co krok, before the next work is fetched (a work loaded and then cleared
        // would be detached with the collections the previous work loaded into it)
        dataObjectDAO.flush
        dataObjectDAO.clear
        // The next work is fetched before endWork, so each work's logged time includes the query
        // that finds its successor.
        workMaybe = getNextWorkFun
        this.synchronized { stats.endWork }
      }
    }

    //Najpierw przemarsz po new Works
    try {
      logger.info("--- start processing new Works")
      workLoop(getNextNewWork, interruptHook)

      logger.info("---- done processAllWorks ---- ")
      this.synchronized { stats.finishOK }
    } catch {
      case e => {
        this.synchronized { stats.finishWithError(e) }
        // Rethrown so the daemon's run logs "killed by" and a synchronous caller receives the
        // error.
        throw e
      }
    } finally {
      logger.info(getStats.toString)
    }
    
    result
  }

  private def getUser() : SednoUser = {
        val login = "match.processing"
        userService.getOrCreateTechnicalUser(login)
  }

  /**
   * Binds ?1 to DELETED and limits the query to one row; an empty list becomes None, which ends
   * the loop.
   */
  private def getNextNewWork() = dataObjectDAO.findByHQLmax[Work](GET_NEXT_NEW_WORK_HQL, 1, DataObjectStatus.DELETED).headOption

}
