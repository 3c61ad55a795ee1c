/*
 * Data model for a parsed BibTeX entry and the result of parsing one, where a parse yields either
 * a value or an error position with a message.
 */
package pl.edu.sybeto.sedno.scala.bibtex.entry

import scala.util.parsing.input.Position

abstract class AttributeValue

case class NumericAttribute(val value: String) extends AttributeValue {
    // Any space fails require, so NumericAttribute("12 3") throws IllegalArgumentException.
    require(!value.contains(" "))
}

case class ReferenceAttribute(val value: String) extends AttributeValue {
    require(!value.contains(" "))
}

case class StringAttribute(val value: String) extends AttributeValue

case class Attribute(val key: String, val values: List[AttributeValue]) {
    require(!key.contains(" "))
}

case class BibTexEntry(val publicationType: String, 
        val entryIdentifier: Option[String], 
        val body: List[Attribute], 
        val start: Position,
        val end: Position
    ) {
    /**
     * entryIdentifier prints as Some(id) or None, and attributes are joined by single spaces.
     */
    override def toString = 
            "PublicationType: " + publicationType + "\nEntryIdentifier: " +entryIdentifier + "\n" + body.map(p => p.toString).mkString(" ")
    
}

abstract class BibTexParseResult[+T]

case class ParseSuccess[T](result: T) extends BibTexParseResult[T]
/**
 * Extending BibTexParseResult[Nothing] lets one error stand for a failure of any result type.
 */
case class ParseError(pos: Position, msg: String) extends BibTexParseResult[Nothing]
