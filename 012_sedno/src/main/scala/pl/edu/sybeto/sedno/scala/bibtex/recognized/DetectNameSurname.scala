package pl.edu.sybeto.sedno.scala.bibtex.recognized

object DetectNameSurname extends (String => NameSurname) {

  private def fmt(s : String) : Option[String] = {
    val s1 = s.replaceAll("\\s+", " ").trim
    if (s1 == "") None else Some(s1)
  }

  // last part of name is surname
  // first part and the rest - name
  // surname, first part and the rest - name
  def apply(ns : String) : NameSurname = {
    val comma = ns.indexOf(",")

    // presence of comma means, that the format is known: surname, name
    // a single comma is ok, but what to do if there are 2 or more?? I return everything as surname...
    // note; fmt removes extra spaces, so there we don't have to worry
    if (comma != -1) {
      // check 2nd comma
      val comma2 = ns.indexOf(",", comma + 1)

      // Two or more commas put the whole whitespace-collapsed string into surname.
      if (comma2 != -1) new NameSurname(None, fmt(ns)) else {
        val name = ns.substring(comma+1, ns.length)
        val surname = ns.substring(0, comma)
        // "Smith,  John " gives Some("John") and Some("Smith"); "Smith," gives name None.
        new NameSurname(fmt(name), fmt(surname))
      }
    }
    else {
      // first step, split by spaces. i'll have to check if the "\n" or "\t" signs shouldn't be matched here as well
      // second step - take the "tail", without the last part; name
      // the last part - surname
      val splitted = ns.split(" ").filter(_ != "")

      // Reached for an empty or all-space input.
      if (splitted.size == 0) new NameSurname(None, None)
      else {
        // the name list without surname
        val nameList = splitted.take(splitted.size - 1).toList

        // A single word leaves nameList empty, so fmt turns "" into None: "Smith" gives name None,
        // surname Some("Smith").
        val name = fmt(nameList.mkString(" "))
        val surname = fmt(splitted(splitted.size -1))

        new NameSurname(name, surname)
      }
    }
  }
}
