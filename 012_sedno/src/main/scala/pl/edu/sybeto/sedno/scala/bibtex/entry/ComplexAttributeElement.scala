/*
 * Base type for pieces whose stringValue texts ComplexAttribute joins into one value.
 */
package pl.edu.sybeto.sedno.scala.bibtex.entry

abstract class ComplexAttributeElement {
  def stringValue: String
}
