/*
 * Builds an uppercase acronym from a multi-part name, configured per language through the lookup
 * tables in the companion object. calc splits the name into chunks, turns each chunk into letters
 * or keeps acronyms already written in it, then merges adjacent repeats. The language is checked
 * when an instance is built and again whenever setLang changes it.
 */
package pl.edu.sybeto.sedno.scala.acronym
import pl.edu.sybeto.sedno.scala.acronym.AcronymImpl.{LANG_PL, LANG_EN}
import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import org.apache.commons.lang.NotImplementedException
import pl.edu.sybeto.sedno.services.work.Acronym


/**
 * @param lang language for this instance
 */
class AcronymImpl(
  var lang : String
) extends Acronym with LoggerTrait {

    def this() = this("pl")

    // Runs during construction after lang is assigned, so building with "en" throws
    // NotImplementedException.
    doConfig

    def setLang(lang_ : String) {
      if (this.lang != lang_) {
        this.lang = lang_
        doConfig
      }
    }

    /**
     * given a multi-part string, calculate its acronym.
     */
    def calc(fromName : String) : String = {
      // A non-breaking space is not matched by Java's \s, so it is turned into a plain space
      // before splitting.
      val chunks = split(fromName.replaceAll("\\xA0", " "))
      val acronyms = chunks.foldLeft(List[String]()) {
        (acc, chunk) => acc ::: calcFromChunk(chunk.trim)
      }
      // Example: "Instytut Badań Systemowych (IBS)" gives "IBS" from the words and "IBS" from the
      // parenthesis; the repeat collapses to "IBS".
      reduceAdjDups(acronyms).foldLeft("")(_ + " " + _).trim.toUpperCase
    }

    def split(multiPartName : String) : Array[String] = {
        multiPartName.split(AcronymImpl.CHUNK_SEP).filter({ s => !s.isEmpty }).map({ chunk =>
            chunk.trim.filter({ c => c.isLetter || c.isWhitespace || c == '-' || c == '.' })
        })
    }



  private def calcFromChunk(nameChunk : String) : List[String] = {
    val words : List[String] = cutTail(nameChunk.split(AcronymImpl.WORD_SEP).filter({ s => !s.isEmpty }).toList)

    // The state holds finished acronyms and the initials being collected; an existing acronym
    // flushes the pending initials, and one-letter leftovers are dropped below.
    val (acronyms, last) = words.foldLeft[(List[String], String)]((List(), "")) { (acc, word) =>
          if (isWordStopWord(word)) {
            acc
          } else if (isWordAcronym(word)) {
            (acc._1 ::: List(acc._2, word), "")
          } else
            (acc._1, acc._2 + word.head)
    }

    (acronyms :+ last). filter(_.length > 1)
  }

  private def isWordTailCutter(word : String) : Boolean = {
    word.toLowerCase.matches(AcronymImpl.TAIL_CUTTERS.get(lang).get)
  }

  private def isWordStopWord(word : String) : Boolean = {
    word.toLowerCase.matches(AcronymImpl.STOP_WORDS.get(lang).get)
  }

  private def isWordAcronym(word : String) =
    // Only all-uppercase words of 2 to 8 letters count as acronyms.
    word.length < 9 && word.length > 1 && word.forall {c => c.isUpper && c.isLetter}


  /* keeps words up to the first tail cutter found after the first MIN_HEAD_LEN words */
  private def cutTail(words : List[String]) : List[String] = {
    var i = 0
    words.takeWhile { word =>
      i = i+1
      // Example: in "A B C im D", "im" is the fourth word, so the list stops before it; a cutter
      // among the first three words is kept.
      !isWordTailCutter(word) || i <= AcronymImpl.MIN_HEAD_LEN
    }
  }

    /* collapses adjacent equal elements into one */
    private def reduceAdjDups(list : List[Any]) : List[Any] = list match {
        case (o1 :: o2 :: rest) if o1 == o2 => reduceAdjDups(o1 :: rest)
        case (o1 :: rest) => o1 :: reduceAdjDups(rest)
        case _ => list
    }

  /**
   * STOP_WORDS and TAIL_CUTTERS are looked up with get, so only "pl" has entries.
   */
  private def doConfig {
    lang match {
      case LANG_PL => {
        logger.info("configuring Acronym for lang PL ...")

        logger.info("  stop words: " + AcronymImpl.STOP_WORDS.get(lang).get)
      }
      case LANG_EN => {
        logger.info("configuring Acronym for lang EN ...")

        throw new NotImplementedException
      }
    }
  }

}

object AcronymImpl  {
  val LANG_PL = "pl"; val LANG_EN = "en";
  val WORD_SEP = "\\s|-|\\."
  val STOP_WORDS = Map(
    LANG_PL -> "i|z|o|dawniej|sp|im|w|we"
  )
  val MIN_HEAD_LEN = 3

  val TAIL_CUTTERS = Map(
    LANG_PL -> "im|w|we"
  )
  val CHUNK_SEP = " \\- |\\(|\\)"
}
