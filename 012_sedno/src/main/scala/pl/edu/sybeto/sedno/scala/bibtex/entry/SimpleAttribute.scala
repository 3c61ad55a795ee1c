/*
 * Holds one string and exposes it unchanged as stringValue, fixed at construction.
 */
package pl.edu.sybeto.sedno.scala.bibtex.entry

case class SimpleAttribute(val value: String) extends AttributeValue {
  val stringValue = value
}
