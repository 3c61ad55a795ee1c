package pl.edu.sybeto.sedno.scala.common

/**
 * Applies transformators in order. Each one returns Left to pass a value on to the next,
 * or Right to stop with a final result. If none of them stops, the terminator is applied
 * to the last Left value.
 */
class BreakableListTransformer[T, U](transformators: List[(T=>Either[T,U])], terminator: T=>U)
  extends Function[T, U] {
  
    def apply(startingValue: T): U = {
      // After a Right, later transformators are never called, though the fold still walks the
      // list.
      val endResult = transformators.foldLeft[Either[T, U]](Left(startingValue))((either, f) => either.fold(f(_), Right(_)))
      // An empty list passes startingValue straight to the terminator.
      endResult.fold(terminator(_), u => u)
    }
}
