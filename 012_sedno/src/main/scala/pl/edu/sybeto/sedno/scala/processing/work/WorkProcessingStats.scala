/*
 * Mutable progress record for one processing pass, holding the shared MatchResult, a status text
 * that starts as "running" and becomes a success or error message, the count of finished works,
 * and start and end times. startWork and endWork bracket each work to time and log it, and
 * toString builds the snapshot that info() shows. The class has no locking of its own; the daemon
 * class synchronizes around every call.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import pl.edu.sybeto.sedno.aop.CallStats
import pl.edu.sybeto.sedno.model.Work
import pl.edu.sybeto.sedno.services.work.MatchResult
import pl.edu.sybeto.sedno.common.util.DateUtil

class WorkProcessingStats(val result : MatchResult) extends LoggerTrait {

  var status = "running"

  var workCount = 0

  var startWorkMillis : Long = _

  val start = new java.util.Date
  var end : java.util.Date = _

  def startWork(w : Work) = {
    startWorkMillis = new java.util.Date().getTime

    // workCount holds works already finished, so the first work logs as "0 of ?".
    logger.info(workCount +
               " of ?, processing next work [" + w.getClass.getSimpleName + "." + w.getIdWork +
               "], flag: " + w.getProcessingFlag)
  }

  def endWork = {
    val procWorkMillis = new java.util.Date().getTime() - startWorkMillis

    // The average is taken before the increment below, so it divides total elapsed time by the
    // works finished before this one.
    logger.info("work #" + workCount + " processed in " + procWorkMillis + " millis, avg work proc time: " + getAvgWorkProcessingTimeAsString)
    logger.info("")

    workCount = workCount + 1
  }

  def finishOK = {
    end = new java.util.Date
    status = "finished successfully"
  }

  def finishWithError(e : Throwable) = {
    end = new java.util.Date

    status = "killed by " + e.getClass.getSimpleName + ":" + e.getMessage
  }

  /**
   * While end is still null the pass is treated as ongoing and measured up to now; a pass started
   * 5000 ms ago gives 5000.
   */
  def getTotalMillis() : Long = end match {
    case null => new java.util.Date().getTime() - start.getTime
    case e => end.getTime - start.getTime
  }

  def getTotalTimeAsString() = CallStats.formatMillisPretty(getTotalMillis, 0)
  def getAvgWorkProcessingTimeAsString = CallStats.calcAvg(getTotalMillis, workCount) + " ms"

  /**
   * end stays null until finishOK or finishWithError, so a snapshot taken mid-pass formats a null
   * end time.
   */
  override def toString() =
    "status:          " + status + " \n" +
    "works processed: " + workCount + " \n" +
     result.toString + " \n" +
    "-- time stats\n" +
    "  work processing avg:   " + getAvgWorkProcessingTimeAsString + "\n" +
    "  total processing time: " + getTotalTimeAsString + "\n" +
    "  start:                 " + DateUtil.formatTimestamp(start) + "\n" +
    "  end:                   " + DateUtil.formatTimestamp(end) + "\n"

}
