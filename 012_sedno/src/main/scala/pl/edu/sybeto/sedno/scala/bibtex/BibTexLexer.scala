/*
 * Turns BibTeX source text into a lazy chain of tokens for Scala parser combinators. Each
 * BibTexLexer is an immutable Reader fixed at one offset, and it works out its first token and its
 * successor once, on demand. To find a token it skips whitespace, then checks for a keyless entry
 * header, then tries the simple regex table, choosing the longest match. If that fails, it scans a
 * quoted or brace-delimited string. String scanning swaps LaTeX accent and escape sequences from
 * the companion tables for Unicode letters, then strips braces and collapses whitespace.
 * Whitespace after a token is counted into its consumed length, so the next reader starts on the
 * next token.
 */
package pl.edu.sybeto.sedno.scala.bibtex

import java.util.regex.Pattern
import scala.util.parsing.input.{Reader, Position, OffsetPosition}
import tokens._

object BibTexLexer {

  /**
   * Field and key names must start with a letter; later characters may include digits, underscore,
   * colon, dash, slash, dot and plus.
   */
  private val IDENTIFIER = "([a-zA-Z][a-zA-Z_0-9\\:\\-/\\.\\+]*)"

  private val SPEC_HEADER_PATTERN = Pattern.compile("^@(\\w+)\\s*\\{\\s*" + IDENTIFIER + "\\s*=")
  private val MINIMAL_HEADER_PATTERN = Pattern.compile("^@(\\w+)\\s*\\{\\s*")

  val simpleCases: List[(Pattern, (List[String], Position, Position) => Token)] = List(
    (Pattern.compile("^@(\\w+)\\s*\\{\\s*([a-zA-Z_0-9\\:\\-/\\.\\+\\*;_\\(\\)'&ąćęłńóśżźĄĆĘŁŃÓŚŻŹ]*)\\s*,?"), (list, startPos, endPos) => Header(list(0), {if (list(1).trim == "") None else Some(list(1).trim())}, startPos, endPos)),
    (Pattern.compile("^" + IDENTIFIER), (list, startPos, endPos) => Identifier(list(0), startPos, endPos)),
    (Pattern.compile("^(\\d+)"), (list, startPos, endPos) => Numeric(list(0), startPos, endPos)),
    (Pattern.compile("^#"), (list, startPos, endPos) => tokens.Hash(startPos, endPos)),
    (Pattern.compile("^,"), (list, startPos, endPos) => tokens.Comma(startPos, endPos)),
    (Pattern.compile("^="), (list, startPos, endPos) => tokens.Equals(startPos, endPos)),
    (Pattern.compile("^\\}"), (list, startPos, endPos) => tokens.CloseCurlyBrace(startPos, endPos))
  )

  /**
   * Replacements applied while scanning a "..." string. Because the longest match wins, "\c{a}" (5
   * chars, giving ą) beats "\c" (2 chars, giving ć) even though it is listed later. The escaped
   * quote yields a literal quote that does not end the string, and "{word}" keeps only the word.
   */
  val quotedStringSpecialCases: List[(Pattern, (List[String], Position, Position) => String)] = List(
    (Pattern.compile("^\\\\\""), (list, startPos, endPos) => "\""),
    (Pattern.compile("^\\{\"\\}"), (list, startPos, endPos) => "\""),
    (Pattern.compile("^\\{(\\w*)\\}"), (list, startPos, endPos) => list(0)),
    (Pattern.compile("^\\{\\\\\"o\\}"), (list, startPos, endPos) => "ö"),
    (Pattern.compile("^\\{\\\\\"a\\}"), (list, startPos, endPos) => "ä"),
    (Pattern.compile("^\\{\\\\\"u\\}"), (list, startPos, endPos) => "ü"),
    (Pattern.compile("^\\{\\\\\"i\\}"), (list, startPos, endPos) => "ï"),
    (Pattern.compile("^\\{\\\\\"\\{o\\}\\}"), (list, startPos, endPos) => "ö"),
    (Pattern.compile("^\\{\\\\\"\\{a\\}\\}"), (list, startPos, endPos) => "ä"),
    (Pattern.compile("^\\{\\\\\"\\{u\\}\\}"), (list, startPos, endPos) => "ü"),
    (Pattern.compile("^\\{\\\\\"\\{i\\}\\}"), (list, startPos, endPos) => "ï"),

    (Pattern.compile("^\\{\\\\\"\\{\\}o\\}"), (list, startPos, endPos) => "ö"),
    (Pattern.compile("^\\{\\\\\"\\{\\}a\\}"), (list, startPos, endPos) => "ä"),

    (Pattern.compile("^\\{\\\\\"U\\}"), (list, startPos, endPos) => "Ü"),
    (Pattern.compile("^\\{\\\\\"\\{O\\}\\}"), (list, startPos, endPos) => "Ö"),
    (Pattern.compile("^\\{\\\\`a\\}"), (list, startPos, endPos) => "à"),

    (Pattern.compile("^\\\\\"u"), (list, startPos, endPos) => "ü"),  //bez nawiasów
    (Pattern.compile("^\\\\\"\\{\\}u"), (list, startPos, endPos) => "ü"),
    (Pattern.compile("^\\\\\"o"), (list, startPos, endPos) => "ö"),  //bez nawiasów
    (Pattern.compile("^\\{\\\\\"\\}u"), (list, startPos, endPos) => "ü"),
    (Pattern.compile("^\\{\"u\\}"), (list, startPos, endPos) => "ü"),
    (Pattern.compile("^\\{\\\\\"O\\}"), (list, startPos, endPos) => "Ö"),
    (Pattern.compile("^\\{\\\\c\\{c\\}\\}"), (list, startPos, endPos) => "ç"),

    (Pattern.compile("^\\$\\\\lambda\\$"), (list, startPos, endPos) => "lambda"),

    (Pattern.compile("^\\\\cite"), (list, startPos, endPos) => "cite:"),
    (Pattern.compile("^\\\\&"), (list, startPos, endPos) => "&"),

    (Pattern.compile("^\\\\k\\{a\\}"), (list, startPos, endPos) => "ą"),
    (Pattern.compile("^\\\\k\\{A\\}"), (list, startPos, endPos) => "Ą"),
    (Pattern.compile("^\\\\'c"), (list, startPos, endPos) => "ć"),
    (Pattern.compile("^\\\\'C"), (list, startPos, endPos) => "Ć"),
    (Pattern.compile("^\\\\k\\{e\\}"), (list, startPos, endPos) => "ę"),
    (Pattern.compile("^\\\\k\\{E\\}"), (list, startPos, endPos) => "Ę"),
    (Pattern.compile("^\\\\l\\{\\}"), (list, startPos, endPos) => "ł"),
    (Pattern.compile("^\\\\L\\{\\}"), (list, startPos, endPos) => "Ł"),
    (Pattern.compile("^\\\\'n"), (list, startPos, endPos) => "ń"),
    (Pattern.compile("^\\\\'N"), (list, startPos, endPos) => "Ń"),
    (Pattern.compile("^\\\\'o"), (list, startPos, endPos) => "ó"),
    (Pattern.compile("^\\\\'O"), (list, startPos, endPos) => "Ó"),
    (Pattern.compile("^\\\\'s"), (list, startPos, endPos) => "ś"),
    (Pattern.compile("^\\\\'S"), (list, startPos, endPos) => "Ś"),

    (Pattern.compile("^\\\\\\.z"), (list, startPos, endPos) => "ż"),
    (Pattern.compile("^\\\\\\.Z"), (list, startPos, endPos) => "Ż"),
    (Pattern.compile("^\\\\'z"), (list, startPos, endPos) => "ź"),
    (Pattern.compile("^\\\\'Z"), (list, startPos, endPos) => "Ź"),

    (Pattern.compile("^\\{\\\\l\\}"), (list, startPos, endPos) => "ł"),
    (Pattern.compile("^\\{\\\\L\\}"), (list, startPos, endPos) => "Ł"),
    (Pattern.compile("^\\{\\\\'n\\}"), (list, startPos, endPos) => "ń"),
    (Pattern.compile("^\\{\\\\'N\\}"), (list, startPos, endPos) => "Ń"),
    (Pattern.compile("^\\\\c\\{e\\}"), (list, startPos, endPos) => "ę"),
    (Pattern.compile("^\\\\c\\{E\\}"), (list, startPos, endPos) => "Ę"),

    (Pattern.compile("^\\\\c"), (list, startPos, endPos) => "ć"),
    (Pattern.compile("^\\\\C"), (list, startPos, endPos) => "Ć"),
    (Pattern.compile("^\\\\c\\{a\\}"), (list, startPos, endPos) => "ą"),
    (Pattern.compile("^\\\\c\\{A\\}"), (list, startPos, endPos) => "Ą")

  )

  /**
   * Replacements applied inside {...} strings. "\em" and "\emph" are dropped together with the one
   * whitespace character after them. Matches here do not change the brace depth count.
   */
  val curlyBktStringSpecialCases: List[(Pattern, (List[String], Position, Position) => String)] = List(
    (Pattern.compile("^\\{\\\\\"o\\}"), (list, startPos, endPos) => "ö"),
    (Pattern.compile("^\\{\\\\\"a\\}"), (list, startPos, endPos) => "ä"),
    (Pattern.compile("^\\{\\\\\"u\\}"), (list, startPos, endPos) => "ü"),

    (Pattern.compile("^\\\\em\\s"), (list, startPos, endPos) => ""),
    (Pattern.compile("^\\\\emph\\s"), (list, startPos, endPos) => ""),
    (Pattern.compile("^\\\\k\\{a\\}"), (list, startPos, endPos) => "ą"),
    (Pattern.compile("^\\\\k\\{A\\}"), (list, startPos, endPos) => "Ą"),
    (Pattern.compile("^\\\\'c"), (list, startPos, endPos) => "ć"),
    (Pattern.compile("^\\\\'C"), (list, startPos, endPos) => "Ć"),
    (Pattern.compile("^\\\\k\\{e\\}"), (list, startPos, endPos) => "ę"),
    (Pattern.compile("^\\\\k\\{E\\}"), (list, startPos, endPos) => "Ę"),
    (Pattern.compile("^\\\\l\\{\\}"), (list, startPos, endPos) => "ł"),
    (Pattern.compile("^\\\\L\\{\\}"), (list, startPos, endPos) => "Ł"),
    (Pattern.compile("^\\\\'n"), (list, startPos, endPos) => "ń"),
    (Pattern.compile("^\\\\'N"), (list, startPos, endPos) => "Ń"),
    (Pattern.compile("^\\\\'o"), (list, startPos, endPos) => "ó"),
    (Pattern.compile("^\\\\'O"), (list, startPos, endPos) => "Ó"),
    (Pattern.compile("^\\\\'s"), (list, startPos, endPos) => "ś"),
    (Pattern.compile("^\\\\'S"), (list, startPos, endPos) => "Ś"),

    (Pattern.compile("^\\\\\\.z"), (list, startPos, endPos) => "ż"),
    (Pattern.compile("^\\\\\\.Z"), (list, startPos, endPos) => "Ż"),
    (Pattern.compile("^\\\\'z"), (list, startPos, endPos) => "ź"),
    (Pattern.compile("^\\\\'Z"), (list, startPos, endPos) => "Ź"),

    (Pattern.compile("^\\{\\\\l\\}"), (list, startPos, endPos) => "ł"),
    (Pattern.compile("^\\{\\\\L\\}"), (list, startPos, endPos) => "Ł"),
    (Pattern.compile("^\\{\\\\'n\\}"), (list, startPos, endPos) => "ń"),
    (Pattern.compile("^\\{\\\\'N\\}"), (list, startPos, endPos) => "Ń"),
    (Pattern.compile("^\\\\c\\{e\\}"), (list, startPos, endPos) => "ę"),
    (Pattern.compile("^\\\\c\\{E\\}"), (list, startPos, endPos) => "Ę"),

    (Pattern.compile("^\\\\c"), (list, startPos, endPos) => "ć"),
    (Pattern.compile("^\\\\C"), (list, startPos, endPos) => "Ć"),
    (Pattern.compile("^\\\\c\\{a\\}"), (list, startPos, endPos) => "ą"),
    (Pattern.compile("^\\\\c\\{A\\}"), (list, startPos, endPos) => "Ą")
  )

  /**
   * Only the consumed length matters; eatSpaces discards the Unit result.
   */
  val whiteSpaceEater: List[(Pattern, (List[String], Position, Position) => Unit)] = List(
    (Pattern.compile("^\\s+"), (list, startPos, endPos) => Unit)
  )

}

import BibTexLexer._

/**
 * A position in the token stream. source is shared by every successor reader and offset is where
 * this reader's text begins, including any leading whitespace.
 */
class BibTexLexer(override val source: CharSequence, override val offset: Int) extends Reader[tokens.Token] {

  require(source != null, "Source must not be null")
  require(offset >= 0, "Offset must be >= 0")

  def this(source: CharSequence) =
    this(source, 0)

  /**
   * Lazy, so repeated calls and parser backtracking reuse one scan.
   */
  lazy val first: tokens.Token = firstToken._1

  /**
   * Successors are built only on demand; a reader that consumed nothing, such as an EOF at the
   * very end, returns itself.
   */
  lazy val rest: BibTexLexer = {
    // A TError consumes 0 characters, so advancing past it would loop on the same text.
    if (firstToken._1.isInstanceOf[tokens.TError]) {
      sys.error("internal parser error - parser.rest called after parser.first returned TError")
    }
    val consumedChars = firstToken._2
    if(consumedChars > 0) {
      new BibTexLexer(source, offset + consumedChars)
    } else {
      this
    }
  }

  /**
   * True only when offset has passed the source; a reader on trailing whitespace is not atEnd, but
   * its first token is EOF.
   */
  def atEnd: Boolean = source.length <= offset

  /**
   * Points at offset before leading whitespace, whereas token start positions are taken after it.
   */
  def pos: Position = new OffsetPosition(source, offset)

  private def tryRecognizingSpecHeader(offset: Int): Option[Pair[tokens.Token, Int]] = {
    val subSequence = source.subSequence(offset, source.length)

    val specMatcher = SPEC_HEADER_PATTERN.matcher(subSequence)
    if(specMatcher.find()) {
      val headerMatcher = MINIMAL_HEADER_PATTERN.matcher(subSequence)
      assert(headerMatcher.find(), "Internal error - MINIMAL_HEADER_PATTERN really should match if SPEC_HEADER_PATTERN matches")
      val startPos = new OffsetPosition(source, offset)
      val endPos = new OffsetPosition(source, offset + headerMatcher.end())
      val token = tokens.Header(headerMatcher.group(1), None, startPos, endPos)
      // The minimal pattern's trailing \s* already covers the spaces, so firstToken adds no
      // trailing whitespace for this branch.
      val eaten: Int = headerMatcher.end()
      return Some((token, eaten))
    } else {
      return None
    }
  }

  /**
   * Pair of the recognised token and the total characters it uses, counting leading and trailing
   * whitespace; rest adds that count to offset.
   */
  private lazy val firstToken: Pair[tokens.Token, Int] = {
    val spacesBeforeToken = eatSpaces(offset)
    val offsetAfterSpaces = offset + spacesBeforeToken
    // Only whitespace left: an EOF positioned after it, consuming those spaces.
    if(atEnd || offsetAfterSpaces >= source.length) {
      (tokens.EOF(new OffsetPosition(source, offset + spacesBeforeToken)), spacesBeforeToken)
    } else {

      // Must run before simpleCases, since their Header pattern would otherwise match a keyless
      // header too.
      tryRecognizingSpecHeader(offsetAfterSpaces) match {
        case Some(Pair(token, eaten)) => (token, spacesBeforeToken + eaten) // Header with spec identifier has been recognized
        case None => //simpleCases can be used

          tryRecognizing(simpleCases)(offsetAfterSpaces) match {
            case Some(Pair(token, consumedByToken)) => {
              // Trailing whitespace is folded in here so the next reader's offset lands on a
              // token.
              val spacesAfterToken = eatSpaces(offsetAfterSpaces + consumedByToken)
              (token, spacesBeforeToken + consumedByToken + spacesAfterToken)
            }
            case None => {

              // Strings are picked by their opening character because their bodies cannot be
              // described by one regex.
              val result: Option[Pair[tokens.Token, Int]] = (source.charAt(offsetAfterSpaces)) match {
                case '"' => Some(recognizeQuotedString(offsetAfterSpaces))
                case '{' => Some(recognizeCurlyBracedString(offsetAfterSpaces))
                case _ => None
              }

              result match {
                // Consumes 0 characters; calling rest on this reader then raises an error.
                case None => (tokens.TError("Could not recognize valid token", new OffsetPosition(source, offset + spacesBeforeToken)), 0)
                case Some(Pair(token, consumedByToken)) => {
                  val spacesAfterToken = eatSpaces(offsetAfterSpaces + consumedByToken)
                  (token, spacesBeforeToken + consumedByToken + spacesAfterToken)
                }
              }
            }
          }
      }
    }
  }

  /**
   * Tries every given pattern at offset2; the match that consumed the most characters wins.
   */
  private def tryRecognizing[T](recognizeAndTransform: List[(Pattern, (List[String], Position, Position) => T)])(offset2: Int): Option[Pair[T, Int]] = {
    // Patterns start with ^ and run on the subsequence from offset2, so each can match only at
    // offset2.
    assert(offset2 >= 0, "Offset2 must be >= 0")
    val subSequence = source.subSequence(offset2, source.length)
    val recognized: List[Option[(T, Int, Pattern)]] = recognizeAndTransform.map({
      case (pattern: Pattern, transformer: ((List[String], Position, Position) => T)) => {
        val matcher = pattern.matcher(subSequence)

        if (matcher.find()) {
          assert(matcher.start() == 0, "matcher.start() != 0")

          // Capturing groups 1..n go to the transformer; group 0, the whole match, is left out.
          val resultList = List.tabulate(matcher.groupCount())(i => matcher.group(i+1))
          val startPos = new OffsetPosition(source, offset2)
          val endPos = new OffsetPosition(source, offset2 + matcher.end)

          val result: T = transformer(resultList, startPos, endPos)

          //returned tuple contains information about how many chars of the input have been consumed
          //by the recognized token
          Some((result, matcher.end, pattern))
        } else {
          None;
        }
      }
    })

    // sortWith is stable, so ties in length keep list order and the earlier pattern wins.
    val sorted: List[(T, Int, Pattern)] = recognized
      .flatten //only recognized tokens stay
      .sortWith((a, b) => b._2 < a._2) //tokens that consumed more characters go first

    if(sorted==Nil) {
      None
    } else {
      Some(Pair(sorted.head._1, sorted.head._2))
    }
  }

  /**
   * Counts whitespace characters starting at offset; 0 when none.
   */
  private def eatSpaces(offset: Int): Int = {
    tryRecognizing(whiteSpaceEater)(offset).getOrElse({}, 0)._2
  }

  //recognizes a string enclosed with: ", ", possibly containing matching pairs
  //of curly braces within
  private def recognizeQuotedString(offset: Int): Pair[tokens.Token, Int] = {

    // Starts just past the opening quote, which already counts as one consumed character.
    var currentOffset = offset + 1
    var consumed = 1
    val sb = new StringBuilder
    type ETokenError = tokens.TError
    // Stays null until the scan runs past the end of source.
    var tokenError: ETokenError = null
    var currentChar: Char = ' '

    do {
      if (currentOffset >= source.length) {
        tokenError = tokens.TError("Lexer failure - end of file reached while hoping for the closing quote", new OffsetPosition(source, offset))
      }

      if (tokenError == null) {
        // Escapes are tried before plain characters, so a backslash-quote does not end the string.
        val specialChar = tryRecognizing(quotedStringSpecialCases)(currentOffset)

        specialChar match {
          case None => {
            currentChar = source.charAt(currentOffset)
            // The closing quote is counted as consumed but not kept. currentChar is updated only
            // in this branch, so a special-case match never ends the loop.
            if(currentChar != '"') sb.append(currentChar)
            consumed = consumed + 1
            currentOffset = currentOffset + 1
          }
          case Some(Pair(s:String, consumedByRegex: Int)) => {
            sb.append(s)
            consumed = consumed + consumedByRegex
            currentOffset = currentOffset + consumedByRegex
          }
        }
      }
    } while (currentChar != '"' && tokenError == null);

    // On failure nothing is consumed.
    if (tokenError != null) {
      (tokenError, 0)
    } else {
      // Example: "M{\"u}ller" gives "Müller" with consumed 12: 1 for the opening quote, 1 for M, 5
      // for the escape, 4 for "ller" and 1 for the closing quote.
      val s = trim(sb.toString)
      // Braces are not balanced here; leftover braces in the text are simply removed.
      val s1: String = s.replaceAll("\\{", "")
      val s2: String = s1.replaceAll("\\}", "")

      (tokens.TString(s2, new OffsetPosition(source, offset), new OffsetPosition(source, offset + consumed)), consumed);
    }
  }

  /**
   * Reads a {...} value starting at its opening brace, keeping nested braces balanced.
   */
  private def recognizeCurlyBracedString(offset: Int): Pair[tokens.Token, Int] = {

    var currentOffset = offset + 1;
    var consumed = 1;
    val sb = new StringBuilder();
    type ETokenError = tokens.TError
    var tokenError: ETokenError = null

    // Depth counts unclosed braces, including the opening one; the loop ends when the matching
    // close brings it to 0.
    var depth = 1;

    do {
      if (currentOffset >= source.length) {
        tokenError = tokens.TError("Lexer failure - end of file reached while hoping for the closing curly bracket", new OffsetPosition(source, offset))
      }

      if (tokenError == null) {
        val specialChar = tryRecognizing(curlyBktStringSpecialCases)(currentOffset)

        val currentChar = specialChar match {
          case None => {
            val c = source.charAt(currentOffset)

            // Depth is updated before the append check, so the final closing brace is dropped
            // while inner braces are kept for now.
            if (c == '{') depth = depth + 1
            if (c == '}') depth = depth - 1

            if (depth > 0) {
              sb.append(c);
            }
            consumed = consumed + 1
            currentOffset = currentOffset + 1
            c
          }
          // A multi-character escape such as "{\"o}" is consumed whole, so its braces never reach
          // the depth count.
          case Some(Pair(s, cons)) => {
            sb.append(s)
            consumed = consumed + cons
            currentOffset = currentOffset + cons
            ' '
          }
        }
      }
    } while (depth > 0 && tokenError == null);

    if (tokenError != null) {
      (tokenError, 0)
    } else {
      // Example: "{The {DNA} of \emph Life}" builds "The {DNA} of Life", and removing braces gives
      // "The DNA of Life".
      val s = trim(sb.toString)

      val s1: String = s.replaceAll("\\{", "")
      val s2: String = s1.replaceAll("\\}", "")

      (tokens.TString(s2, new OffsetPosition(source, offset), new OffsetPosition(source, offset + consumed)), consumed);
    }
  }

  /**
   * Turns CR, LF and tab into spaces, squeezes runs of spaces to one, then trims the ends.
   */
  private def trim(s0: String): String = {
    val s1 = s0.replaceAll("\\r", " ").replaceAll("\\n", " ").replaceAll("\\t", " ");
    var res = s1;
    var changed = true;
    // One replaceAll pass only halves a run of spaces, so it repeats until nothing changes. For
    // example, four spaces become two, then one.
    while (changed) {
      val oldRes = res;
      res = oldRes.replaceAll("  ", " ");
      changed = res != oldRes;
    }
    res.trim();
  }
}
