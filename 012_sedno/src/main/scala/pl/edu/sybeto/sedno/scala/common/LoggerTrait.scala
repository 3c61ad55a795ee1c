package pl.edu.sybeto.sedno.scala.common

import org.slf4j.LoggerFactory

/**
 * Defines lazy log field.
 */
trait LoggerTrait {
  // Named from getClass at runtime, so each class mixing this in gets its own logger.
  lazy val logger = LoggerFactory.getLogger(getClass.getName)
}
