/*
 * Token kinds for a lexer, each tagged with the input positions it covers so later stages can
 * report where it came from.
 */
package pl.edu.sybeto.sedno.scala.bibtex.tokens

import scala.util.parsing.input._

/**
 * Being sealed, every subclass lives in this file, so pattern matches on Token can be checked for
 * exhaustiveness.
 */
sealed abstract class Token

case class TString(val value:String, val startPos:Position, val endPos:Position) extends Token
case class Numeric(val value:String, val startPos:Position, val endPos:Position) extends Token
case class Identifier(val value:String, val startPos:Position, val endPos:Position) extends Token
case class Equals(val startPos:Position, val endPos:Position) extends Token
case class Comma(val startPos:Position, val endPos:Position) extends Token
/**
 * Only this token carries two values, and entryId may be absent.
 */
case class Header(val entryType:String, val entryId:Option[String], val startPos:Position, val endPos:Position) extends Token
case class CloseCurlyBrace(val startPos:Position, val endPos:Position) extends Token
case class Hash(val startPos:Position, val endPos:Position) extends Token

/**
 * EOF and TError mark a single point in the input rather than a start and end span.
 */
case class EOF(val pos:Position) extends Token
case class TError(val msg:String, val pos:Position) extends Token
