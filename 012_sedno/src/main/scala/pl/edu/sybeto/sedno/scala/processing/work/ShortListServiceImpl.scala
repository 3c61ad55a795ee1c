/*
 * Builds short lists of candidates from search results. For a work institution it collects
 * searches by full name, name chunks and acronyms as deferred SearchCommand objects, runs them in
 * order and merges the hits without duplicates. For a contribution it runs a single person search
 * by first-name prefix and last name, and every search asks for at most 20 hits.
 */
package pl.edu.sybeto.sedno.scala.processing.work

import pl.edu.sybeto.sedno.common.model.DataObject
import pl.edu.sybeto.sedno.model._
import java.util.{List => JList}
import org.springframework.beans.factory.annotation.Autowired
import pl.edu.sybeto.sedno.services.search.VividSearchService
import scala.collection.JavaConversions._
import org.apache.commons.lang.StringUtils
import pl.edu.sybeto.sedno.search.dto.filter.{PersonSearchFilter, InstitutionSearchFilter}
import java.util.HashSet
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import com.google.common.collect.Lists
import pl.edu.sybeto.sedno.model.opi.{Person, Institution}
import pl.edu.sybeto.sedno.services.work.{ShortListService, Acronym}

class ShortListServiceImpl extends ShortListService with LoggerTrait {

  @Autowired
  private var vividSearchService: VividSearchService = _

  @Autowired
  private var acronym: Acronym = _

  def calcShortList(forWorkInst: WorkInstitution): JList[Institution] = {
    val allCommands = scala.collection.mutable.Buffer[SearchCommand[Institution]]()
    val allResults = scala.collection.mutable.Buffer[Institution]()


    val fullName = forWorkInst.getNameInPublication()
    if(StringUtils.isEmpty(fullName)){
      return Seq[Institution]()
    }
    val chunks = acronym.split(fullName)
    val fullAcr = acronym.calc(fullName)
    // Chunk acronyms of a single character are dropped, so only acronyms of two or more characters
    // are searched.
    val acrChunks = chunks.map(acronym.calc(_)).filter(_.length > 1)

    allCommands += new SearchCommand(searchByName(fullName))

    // With three chunks the list gets one full-name search, three chunk-name searches, at most one
    // full-acronym search and up to three chunk-acronym searches, so up to eight searches and 160
    // hits before deduplication.
    if(chunks.length>1) {
      allCommands ++= chunks.map(chunk => new SearchCommand(searchByName(chunk)) )
    }

    if(fullAcr.length()>1){
      allCommands += new SearchCommand(searchByAcronym(fullAcr))
    }

    if(chunks.length>1){
      allCommands ++= acrChunks.map(acrChunk => new SearchCommand(searchByAcronym(acrChunk)) )
    }



    // Each search runs only when its command is applied, and hits are appended in command order,
    // so an institution found by several searches repeats until deduplicate removes it.
    for(command<-allCommands){
      command.apply
      allResults ++= command.result
    }

    deduplicate(allResults)
  }

  private def searchByName(instName : String):Seq[Institution] = {
    val query = new InstitutionSearchFilter().byName(instName)
    val qResults = vividSearchService.search[Institution](query,20)
    if(qResults.size()==1)
        logger.debug("searchByName: '" + instName + "' - got vivid result : " + qResults.head)
    else
        logger.debug("searchByName: '" + instName + "' - got "+ qResults.size() + " results")
    qResults.toList
  }

  private def searchByAcronym(acronym : String):Seq[Institution] = {
    val queryA = new InstitutionSearchFilter().byAcronym(acronym)
    val qResults = vividSearchService.search[Institution](queryA,20)
    if(qResults.size()==1)
        logger.debug("searchByAcronym: '" + acronym + "' - got vivid result : " + qResults.head)
    else
        logger.debug("searchByAcronym: '" + acronym + "' - got "+ qResults.size() + " results")
    qResults.toList
  }





  /**
   * Finds {@link Person}s in vivid that may be equal to given contribution and returns
   * the list of matching {@link Person}s.
   */
  def calcShortList(forContributor: Contribution): JList[Person] = {
    // Prefix query on the letters of the first name
    val fName = buildFirstNameQuery(forContributor.getContributorFirstName())
    val query = new PersonSearchFilter().byName(fName, forContributor.getContributorLastName())
    vividSearchService.search[Person](query, 20)
  }

  /**
   * A null name gives an empty string; otherwise non-letters are stripped and a wildcard is
   * appended, so "J.-P." becomes "JP*".
   */
  private def buildFirstNameQuery(fName: String): String = {
    if (fName == null) {
      ""
    } else {
      fName.filter { _.isLetter } + "*"
    }
  }

  /**
   * Duplicates are judged by equals and hashCode. With none, the input comes back unchanged in its
   * order; otherwise the copy follows the set's iteration order.
   */
  private def deduplicate[T](list : Seq[T]):Seq[T] = {
    val asSet = new HashSet[T](list)
    if(asSet.size == list.size) return list
    else return Lists.newArrayList(asSet);
  }

}

// Deferred search; the results are available after apply
class SearchCommand[T <: DataObject](searchFun: => Seq[T]) {
  var result: Seq[T] = _
  
  /**
   * Each call evaluates the by-name search again and replaces result, which stays null until the
   * first call.
   */
  def apply = result = searchFun
  
  def getResult = result
}
