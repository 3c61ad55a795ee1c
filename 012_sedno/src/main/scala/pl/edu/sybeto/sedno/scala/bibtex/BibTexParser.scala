package pl.edu.sybeto.sedno.scala.bibtex

import scala.util.parsing.combinator._
import scala.util.parsing.input.Position
import tokens._
import entry._
/**
 * Parser of bibtex entries. Uses {{{BibTexLexer}}} to produce tokens from a string, then recognizes them
 * as a {{{BibTexEntry}}}.
 * 
 * <p>
 * This parser uses a couple of grammar extensions compared to traditional {{{.bib}}} files:
 * <ul>
 * <li> {{{@comment}}} and {{{@preamble}}} entries are not treated in any special way.
 * <li> Allows numbers as well as strings/references in attribute values, as in {{{howpublished = 2}}}.
 * <li> Allows empty attribute values.
 * </ul>
 * 
 * <p> Usage:
 * <ul>
 * <li> If we are sure that we want to parse an entry (and not a comment) and that there is only
 * one entry, we may choose to use {{{BibTexParser.parseEntry}}}, which produces a
 * {{{BibTexEntry}}} wrapped in {{{BibTexParseResult}}}. 
 * <li> A sequence of entries followed by the end of input may be parsed with
 * {{{BibTexParser.parseEntryList}}}.
 * </ul>
 *
 */
object BibTexParser extends Parsers {
  /**
   * Attempts to parse this input as a list of bibtex entries.
   */
  def parseEntryList(input : String) : BibTexParseResult[List[BibTexEntry]] = {
    // A null input throws an AssertionError here instead of reaching the lexer.
    assert(input != null, "Input must not be null")
    parseString(input, entryList)
  }
  
  /**
   * Attempts to parse this input as a single bibtex entry.
   * @param input a bibtex entry possibly preceeded or followed by some whitespace.
   * @return either the entry or an information on where and why the parsing failed.
   */
  def parseEntry(input : String) : BibTexParseResult[BibTexEntry] = {
    assert(input != null, "Input must not be null")
    parseString(input, entry)
  }
  
  /**
   * A generic method for strings.
   */
  private def parseString[T](input : String, parser : Parser[T]) : BibTexParseResult[T] = {
    // phrase inside parseAll additionally requires the whole token stream to be consumed, so
    // parseEntry rejects a second entry after the first.
    val result : ParseResult[T] = parseAll(parser, input)
    result match {
      case Success(r,_) => ParseSuccess[T](r)
      // NoSuccess covers both Failure and the fatal Error from a lexer token, and both become a
      // ParseError at the reader position where parsing stopped.
      case NoSuccess(msg, next) => ParseError(next.pos, msg)
    }
  }
  
  /** Merely exposes an accessible signature for {{{Parser.apply}}}.
   * 
   * @param p a parser
   * @param in a compatible input
   * @return the parse result
   */
  private def parse[T](p:Parser[T], in:CharSequence) : ParseResult[T] = p(new BibTexLexer(in, 0))
  
  /** Merely exposes an accessible signature for {{{Parsers.parseAll}}}.
   * 
   * @param p a parser
   * @param in a compatible input
   * @return the parse result
   */
  private def parseAll[T](p:Parser[T], in:CharSequence):ParseResult[T] = parse(phrase(p), in)
  
  /**
   * Type of the parser input. Required by the {{{Parsers}}} trait.
   */
  type Elem = tokens.Token
  
  /** The top-level rule - A bibtex file composed of entries */
  private def entryList : Parser[List[BibTexEntry]] = 
    // rep stops at the first token that does not start an entry; eof then requires that token to
    // be the lexer's EOF, so trailing junk is reported as an error rather than silently ignored.
    rep(entry) <~ eof
    
  /**
   * In original Bibtex syntax the comma between entries is optional. The comma after last attribute
   * is optional in BibTex file format.
   */
  private def entry : Parser[BibTexEntry] = 
    // Any comma after the closing brace is consumed and discarded, so entries may be separated by
    // commas or by nothing.
    header ~ attributeList ~ closeCurlyBrace <~ opt(comma) ^^ {
      // The type is lowercased so that @Article and @article compare equal; the id keeps its case.
      // The entry spans from the header's start position to the closing brace's end position.
      case hdr~attrs~close => BibTexEntry(hdr._1.toLowerCase, hdr._2, attrs, hdr._3, close._2)
    }
  
  /** Comma-separated list of attributes plus optional comma. Any attributes not containing values are
   * filtered out. */
  private def attributeList : Parser[List[Attribute]] =
    // This runs after empty values are removed, so "note = """ yields an attribute with an empty
    // list that is dropped here. An entry may therefore end up with no attributes.
    repsep(attribute, comma) <~opt(comma) ^^ (_.filter(elt => !elt.values.isEmpty))
  
  /** A single attribute composed of name, equals sign and list of attribute values
   * @return {{{Attribute}}} instance.
   */
  private def attribute : Parser[Attribute] = 
    identifier ~ equals ~ attributeValue ^^ {
      case name~eq~values => Attribute(name._1, values)
    }  
  
  /** A possibly empty hash-separated list of attribute values. The possibly empty values are
  * filtered out. */ 
  private def attributeValue : Parser[List[AttributeValue]] =
    // An attribute with no value at all, as in "note = ,", matches zero elements here. String and
    // reference tokens are tried before numbers, but each parser accepts only its own token type.
    repsep((stringVal | referenceVal) | numericVal, hash) ^^ {
      /* some attribute values may be empty - removing them at this stage */
      _.filter {
        // For example, "a" # "" # b keeps only the values "a" and b.
        case StringAttribute(x) => x != ""
        case ReferenceAttribute(x) => x != ""
        case NumericAttribute(x) => x != ""        
      }
      
      
    }
  
  /** A string value, i.e. {{{some value}}} in {{{month = "some value"}}} */ 
  private def stringVal : Parser[StringAttribute] = 
    tString ^^ (t => StringAttribute(t._1)) 
  /** A numeric value, i.e. {{{2000}}} in {{{month = 2000}}} */  
  private def numericVal : Parser[NumericAttribute] =
    numeric ^^ (t => NumericAttribute(t._1))
  /** A reference value, i.e. {{{jan}}} in {{{month = jan}}} */  
  private def referenceVal : Parser[ReferenceAttribute] = 
    identifier ^^ (t => ReferenceAttribute(t._1))
   
  /* Below we have trivial transformations of input tokens to parser results. */
  
  private def header : Parser[(String, Option[String], Position, Position)] = 
    new Parser[(String, Option[String], Position, Position)] {
      def apply(in : Input) = {    
        in.first match {
          case Header(tpe, id, sp, ep) => Success((tpe, id, sp, ep), in.rest)
          // A lexer error becomes a fatal Error rather than a Failure, so alternatives and
          // repetitions stop here instead of backtracking past the bad token. The same rule
          // applies in every token parser below.
          case TError(msg, _) => Error(msg, in)
          case _ => Failure("expected Header", in) 
        }
      }
    }
  
  private def tString : Parser[(String, Position, Position)] =
    new Parser[(String, Position, Position)] {
      def apply(in: Input) = in.first match {
        case TString(str, sp, ep) => Success((str, sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected TString", in) 
      }
    }
  
  private def numeric : Parser[(String, Position, Position)] =
    new Parser[(String, Position, Position)] {
      def apply(in: Input) = in.first match {
        case Numeric(value, sp, ep) => Success((value, sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected Numeric", in) 
      }
    }
    
  private def identifier : Parser[(String, Position, Position)] =
    new Parser[(String, Position, Position)] {
      def apply(in: Input) = in.first match {
        case Identifier(value, sp, ep) => Success((value, sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected Identifier", in) 
      }
    }
  
  private def comma : Parser[(Position, Position)] =
    new Parser[(Position, Position)] {
      def apply(in: Input) = in.first match {
        case Comma(sp, ep) => Success((sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected Comma", in) 
      }
    }    
  
  private def hash : Parser[(Position, Position)] =
    new Parser[(Position, Position)] {
      def apply(in: Input) = in.first match {
        case Hash(sp, ep) => Success((sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected Hash", in) 
      }
    }      
  
  private def closeCurlyBrace : Parser[(Position, Position)] =
    new Parser[(Position, Position)] {
      def apply(in: Input) = in.first match {
        case CloseCurlyBrace(sp, ep) => Success((sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected CloseCurlyBrace", in) 
      }
    }      
  
  private def equals : Parser[(Position, Position)] =
    new Parser[(Position, Position)] {
      def apply(in: Input) = in.first match {
        case Equals(sp, ep) => Success((sp, ep), in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected Equals", in) 
      }
    }      
  
  private def eof : Parser[Position] =
    new Parser[Position] {
      def apply(in: Input) = in.first match {
        case EOF(pos) => Success(pos, in.rest)
        case TError(msg, _) => Error(msg, in)
        case _ => Failure("expected EOF", in) 
      }
    }        
}
