/*
 * Joins its elements' string values with single spaces once, on first use; an empty list gives "".
 */
package pl.edu.sybeto.sedno.scala.bibtex.entry

case class ComplexAttribute(values: List[ComplexAttributeElement]) extends AttributeValue {
  lazy val stringValue = values.map(_.stringValue).mkString(" ")
}
