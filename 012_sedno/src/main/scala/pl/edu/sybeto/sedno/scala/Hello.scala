/*
 * Supplies a fixed greeting string through getHello; it holds no state.
 */
package pl.edu.sybeto.sedno.scala

class Hello {

  def getHello = "Hello, Scala!"
}
