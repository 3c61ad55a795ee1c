/*
 * Tests JavaBibTexParserImpl, which turns BibTeX text into work DTOs or citation lists. The
 * article, book and inproceedings cases check which work class is built, how raw field values are
 * normalised, and which fields go to the DTO rather than the work. The error cases check the
 * CitationParseException message codes, replacements and the row and line they report.
 */
package pl.edu.sybeto.sedno.scala.bibtex

import org.junit.Assert._
import org.junit.Test
import pl.edu.sybeto.sedno.common.model.SednoDate
import pl.edu.sybeto.sedno.model.{Article, Book, Chapter}
import pl.edu.sybeto.sedno.model.dict.ContributorRole
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException

class JavaBibTexParserImplTest {

  private val parser = new JavaBibTexParserImpl

  /**
   * The by-name f runs inside the try. The AssertionError thrown by fail is not a
   * CitationParseException, so it is not caught and the test fails. The null only satisfies the
   * return type.
   */
  private def parseError(f: => Any): CitationParseException =
    try { f; fail("CitationParseException expected"); null }
    catch { case e: CitationParseException => e }

  @Test
  def articleWithIssnBecomesArticle(): Unit = {
    // Expects "others" to be dropped, leaving two contributors, and "Nowak, Anna" to be read as
    // last name then first name. Also expects mar to become month 3, 12345678 to become
    // "1234-5678", "10--20" to become "10-20", and keywords to be split on both ";" and ",".
    val dto = parser.convertToWork(
      """@article{kowalski2010,
        |  author = {Jan Kowalski and Nowak, Anna and others},
        |  title = {O parsowaniu},
        |  journal = {Studia Testowe},
        |  issn = {12345678},
        |  year = 2010, month = mar,
        |  volume = {12}, number = 3, pages = {10--20},
        |  keywords = {bibtex; scala, parser}
        |}""".stripMargin)

    val article = dto.getWork.asInstanceOf[Article]
    assertEquals("O parsowaniu", article.getOriginalTitle)
    assertEquals(2, article.getContributions.size)
    assertEquals("Nowak", article.getContributions.get(1).getContributorLastName)
    assertEquals("Anna", article.getContributions.get(1).getContributorFirstName)
    assertEquals("12", article.getVolume)
    assertEquals("3", article.getIssueNumber)
    assertEquals("10-20", article.getPagesFromTo)
    assertEquals(new SednoDate(2010, 3), article.getPublicationDate)
    assertEquals("1234-5678", dto.getJournalISSN)
    assertEquals("Studia Testowe", dto.getJournalTitle)
    assertEquals(java.util.Arrays.asList("bibtex", "scala", "parser"), dto.getWorkLangKeywords)
  }

  @Test
  def bookKeepsEditorsAndPublishingData(): Unit = {
    // Expects an editor with role EDITOR, the "ISBN " prefix removed, number as the number in
    // series, and the quoted "2001" as a date with only a year.
    val dto = parser.convertToWork(
      """@book{b1, editor = {Smith, John}, title = "Big Book", publisher = {PWN},
        |  address = {Warszawa}, isbn = {ISBN 83-01-00000-1}, series = {Seria A},
        |  number = {7}, edition = 2, year = "2001"}""".stripMargin)

    val book = dto.getWork.asInstanceOf[Book]
    assertEquals(ContributorRole.EDITOR, book.getContributions.get(0).getRole)
    assertEquals("Smith", book.getContributions.get(0).getContributorLastName)
    assertEquals("83-01-00000-1", book.getIsbn)
    assertEquals("PWN", book.getPublisherName)
    assertEquals("Warszawa", book.getPlaceOfPublishing)
    assertEquals("7", book.getNumberInSeries)
    assertEquals("2", book.getEdition)
    assertEquals(new SednoDate(2001), book.getPublicationDate)
  }

  @Test
  def inproceedingsWithBooktitleBecomesChapter(): Unit = {
    // The "ss." prefix is expected to go. The booktitle and isbn land on the DTO as book fields,
    // not on the Chapter.
    val dto = parser.convertToWork(
      """@inproceedings{c1, author = {Adam Mickiewicz}, title = {Rozdzial},
        |  booktitle = {Materialy konferencji}, chapter = 4, pages = {ss. 5--9}, isbn = {83-01-00000-1}}""".stripMargin)

    val chapter = dto.getWork.asInstanceOf[Chapter]
    assertEquals(Integer.valueOf(4), chapter.getChapterNo)
    assertEquals("5-9", chapter.getPagesFromTo)
    assertEquals("Materialy konferencji", dto.getBookTitle)
    assertEquals("83-01-00000-1", dto.getBookISBN)
  }

  @Test
  def quotedLowercaseIDiaeresisStaysLowercase(): Unit = {
    // The LaTeX accent {\"i} must become the lower-case letter U+00EF, not an upper-case one.
    val dto = parser.convertToWork("""@book{b, title = "Na{\"i}ve"}""")

    assertEquals("Na\u00efve", dto.getWork.getOriginalTitle)
  }

  @Test
  def entryWithoutKeyAfterLeadingNewlineIsParsed(): Unit = {
    assertEquals("Big Book", parser.convertToWork("\n@book{title = {Big Book}}").getWork.getOriginalTitle)
  }

  @Test
  def malformedEntryGivesParseErrorWithPosition(): Unit = {
    // The reported row counts from 1: the doubled "=" is on the third line of the input.
    val e = parseError(parser.convertToWork("@article{x,\n  title = {A},\n  year = = 2010\n}"))

    assertEquals("error.citation.parse", e.getErrorMessage.getCode)
    assertEquals(3, e.getRow)
    assertEquals("  year = = 2010", e.getWrongLine)
  }

  @Test
  def unsupportedTypeIsRefusedWithItsName(): Unit = {
    val e = parseError(parser.convertToWork("@misc{m, title = {X}}"))

    assertEquals("error.citation.wrongtype", e.getErrorMessage.getCode)
    // The single replacement is the rejected entry type, exactly as written.
    assertArrayEquals(Array[AnyRef]("misc"), e.getErrorMessage.getReplacements.asInstanceOf[Array[AnyRef]])
  }

  @Test
  def citationListGivesOneEntryPerBibtexEntry(): Unit = {
    // Two entries give two citations whose hashes differ.
    val list = parser.convertToCitationList(
      "@article{a, title = {First}, journal = {J}}\n@book{b, title = {Second}}")

    assertEquals(2, list.size)
    assertTrue(list.get(0).getCitationText.contains("First"))
    assertNotEquals(list.get(0).getCitationTextHash, list.get(1).getCitationTextHash)
  }

  @Test
  def citationListIsRefusedWhenOneEntryIsInproceedingsWithJournal(): Unit = {
    // The first entry is fine, so the reported row 2 is where the inproceedings entry that has a
    // journal sits.
    val e = parseError(parser.convertToCitationList(
      "@book{b, title = {Fine}}\n@inproceedings{p, title = {T}, journal = {J}}"))

    assertEquals("error.citation.inprocjournal", e.getErrorMessage.getCode)
    assertEquals(2, e.getRow)
  }
}
