package pl.edu.sybeto.sedno.scala.bibtex.recognized

/**
 * Some("") for either part throws IllegalArgumentException on construction; None is allowed for
 * both.
 */
case class NameSurname(val name:Option[String], val surname:Option[String]) {
    //name and surname should be non-empty
    require(name.forall(_ != ""))
    require(surname.forall(_ != ""))
}
