/*
 * Renders a BibTexEntry as text. apply writes the "@type{id," header and then one line per
 * attribute from attributeToString, which pads "  key = " to TABULATION columns and joins the
 * attribute's values with " # ". String values go through toStr, which applies PREPARATIONS, wraps
 * words greedily at MAXWIDTH, indents continuation lines to TABULATION and encloses the result in
 * STRLEFT and STRRIGHT. Subclasses supply these constants.
 */
package pl.edu.sybeto.sedno.scala.bibtex

import scala.annotation.tailrec
import pl.edu.sybeto.sedno.scala.bibtex.entry._

/**
 * Prints BibTex to a readable formatting.
 */
trait BibTexFormatter extends (BibTexEntry => String) {
  def NEWLINE : String
  def TABULATION : Int
  def MAXWIDTH : Int
  def STRLEFT : String
  def STRRIGHT : String
  // List of pairs: (regex, replace).
  def PREPARATIONS : List[(String, String)]

  def apply(entry : BibTexEntry) : String = {
    val entries : String = entry.body.map{attributeToString(_)}.mkString("," + NEWLINE)
    val lastLineBreak : String = entries.isEmpty match {
      case true => ""
      case false => NEWLINE
    }
    // With an empty body the header gets no comma, so the output is "@type{id" + NEWLINE + "}".
    entry.body.isEmpty match {
      case true => "@" + entry.publicationType + "{" + entry.entryIdentifier.getOrElse("") + NEWLINE + entries + lastLineBreak + "}"
      case false => "@" + entry.publicationType + "{" + entry.entryIdentifier.getOrElse("") + "," + NEWLINE + entries + lastLineBreak + "}"
    }

  }

  private def attributeToString(attr : Attribute) : String = {
    var sb : StringBuilder = new StringBuilder;
    sb.append("  ")
    sb.append(attr.key)
    sb.append(" = ")
    while(sb.length < TABULATION) sb.append(" ")
    // Every value receives the same startingLength, the length of the padded prefix, because map
    // runs before anything is appended.
    sb.append(attr.values.map{toStr(_, sb.length)}.mkString(" # "));
    return sb.toString
  }

  private def toStr(attrValue : AttributeValue, startingLength : Int) : String = {
    attrValue match {
      case StringAttribute(value) =>
        val valueUnquoted = PREPARATIONS.foldLeft(value){ case (str,(regex,rep)) => str.replaceAll(regex,rep)}
        // Splitting on single spaces and dropping empty strings collapses runs of spaces. An empty
        // value yields just STRLEFT + STRRIGHT.
        val words : List[String] = valueUnquoted.split(" ").toList.filter(""!=)
        @tailrec def toStr(wordsLeft : List[String], 
                           sb : StringBuilder, 
                           newLine : StringBuilder,
                           firstLine : Boolean) : StringBuilder = {
          wordsLeft match{
            case Nil => {
              if(!newLine.isEmpty) sb.append(newLine);
              sb.append(STRRIGHT)
              sb
            }
            case word :: tail => {
              val correction = firstLine match {
                case true => startingLength
                case false => 0
              }
              // correction adds the prefix width only on the first line, because continuation
              // lines already hold TABULATION spaces. With startingLength 17 and MAXWIDTH 60, a
              // first line holding "ab" accepts a next word of up to 40 characters (2+1+17+40=60).
              val fine = (newLine.isEmpty || newLine.length + 1 + correction + word.length <= MAXWIDTH)
              fine match {
                case true => {
                  // The trim check stops a continuation line that holds only indentation from
                  // getting a space before its first word.
                  if (newLine.toString.trim != "") newLine.append(" ") 
                  newLine.append(word)
                  toStr(tail, sb, newLine, firstLine)
                }
                case false => {
                  sb.append(newLine)
                  sb.append(NEWLINE)
                  var newLine2 = new StringBuilder
                  while(newLine2.length < TABULATION) newLine2.append(" ")
                  // the word starts the new line even if it is longer than the line width
                  newLine2.append(word)
                  toStr(tail, sb, newLine2, false)
                }
              }
            }
          }
        }

        toStr(words, new StringBuilder(STRLEFT), new StringBuilder, true).toString
      // Reference and numeric values are emitted raw, without STRLEFT, STRRIGHT or wrapping.
      case ReferenceAttribute(value) => value
      case NumericAttribute(value) => value
    }
  }

}
