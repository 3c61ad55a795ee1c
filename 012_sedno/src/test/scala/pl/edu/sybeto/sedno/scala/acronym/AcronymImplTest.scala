/*
 * Tests that AcronymImpl's calc drops small words such as "im." and "w", uses at most three words,
 * keeps all-capital words whole, and gives each bracketed part its own acronym. They also check
 * that split separates the bracketed part.
 */
package pl.edu.sybeto.sedno.scala.acronym

import org.apache.commons.lang.NotImplementedException
import org.junit.Assert._
import org.junit.Test

class AcronymImplTest {

  private val acronym = new AcronymImpl

  @Test
  def skipsStopWordsAndCutsTailAfterThirdWord(): Unit = {
    assertEquals("UAM", acronym.calc("Uniwersytet im. Adama Mickiewicza"))
    assertEquals("SGH", acronym.calc("Szkoła Główna Handlowa w Warszawie"))
  }

  @Test
  def keepsUpperCaseWordsWhole(): Unit = {
    assertEquals("IBL PAN", acronym.calc("Instytut Badań Literackich PAN"))
  }

  @Test
  def chunksGetOwnAcronymsAndAdjacentDuplicatesCollapse(): Unit = {
    assertEquals(List("Politechnika Warszawska", "Wydział Elektryczny"),
      acronym.split("Politechnika Warszawska (Wydział Elektryczny)").toList)
    assertEquals("PW WE", acronym.calc("Politechnika Warszawska (Wydział Elektryczny)"))
    // Both halves abbreviate to "PW", so the second is expected to merge into the first.
    assertEquals("PW", acronym.calc("Politechnika Warszawska - Politechnika Wrocławska"))
  }

  /**
   * Only the language code differs from the default constructor used above.
   */
  @Test(expected = classOf[NotImplementedException])
  def englishIsNotSupported(): Unit = {
    new AcronymImpl("en")
  }
}
