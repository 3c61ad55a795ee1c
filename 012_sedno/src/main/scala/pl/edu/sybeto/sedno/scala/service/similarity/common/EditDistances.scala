package pl.edu.sybeto.sedno.scala.service.similarity.common

/**
  * The basic, coarse-grained similarity function for strings, based on the lengths of the strings.
  */
class BasicNormalizedLengthDifference extends Function2[String, String, Double] {
    def apply(a: String, b: String) = {
        val aLength = a.size
        val bLength = b.size
        
        // Two empty strings would otherwise give 0 / 0 = NaN. Example: "abc" vs "abcde" gives 2 /
        // 5 = 0.4.
        if (aLength == 0 && bLength == 0)
            0.0d
        else {
            val lengthDiff = math.abs(aLength - bLength)
            lengthDiff.toDouble / (math.max(aLength, bLength))
        }
    }
}

/**
 * Generic cost computer used in computing edit distance between sequences of T.
 * @see SequenceEditDistance
 */
trait CostComputer[T] {
    /**
     * The cost of inserting the character x.
     */
    def insertionCost(x: T): Int
    
    /**
     * The cost of replacing the x character with the y character.
     */
    def replacementCost(x: T, y: T): Int
}

/**
 * Every operation costs 1, so the distance counts edit steps.
 */
class AcronymCostComputer extends CostComputer[String] with TranspositionCostComputer[String] {
    def insertionCost(x: String) = 1
    def replacementCost(x: String, y: String) = 1
    def transpositionCost(x: String, y: String) = 1
}

/**
 * The algorithm computing the length of a longest common subsequence of two sequences.
 * See <a href="http://en.wikipedia.org/wiki/Longest_common_subsequence_problem">Wikipedia Longest common subsequence problem article</a>. 
 *  
 * @see SequenceEditDistance
 * @see CostComputer
 * @param matches the predicate that returns true if and only if the two given sequence elements match
 */
class LongestCommonSubsequence[T, U](matches: (T, U) => Boolean) extends Function2[Array[T], Array[U], Int] {
    /**
     * Returns the length of the longest common subsequence of a and b.
     */
	def apply(a: Array[T], b: Array[U]): Int = {
	    val aLen = a.size
	    val bLen = b.size
	    // Row 0 and column 0 stay zero for the empty prefixes. Example: "ABC" vs "AC" ends with
	    // c(3)(2) = 2.
	    val c = Array.tabulate(aLen+1, bLen+1)((x,y) => 0)
	    
	    for (i <- 1 to aLen)
	        for (j <- 1 to bLen)
	            if (matches(a(i-1), b(j-1))) 
	                c(i)(j) = c(i-1)(j-1) + 1
	            else
	                c(i)(j) = math.max(c(i-1)(j), c(i)(j-1))    

	    c(aLen)(bLen)
	}
}

/**
 * An algorithm finding the longest common subsequence(s) of two sequences.
 * Returns the pairs of indices of matching elements. 
 *   
 * @see SequenceEditDistance
 * @see CostComputer
 * @param matches the predicate that returns true if and only if the two given sequence elements match
 */
class LongestCommonSubsequenceIndices[T, U](matches: (T, U) => Boolean) extends Function2[Array[T], Array[U], List[List[(Int, Int)]]] {
    /**
     * Returns a list of the longest common subsequences of a and b. The result contains no duplicate.
     */
	def apply(a: Array[T], b: Array[U]): List[List[(Int, Int)]] = {
	    val aLen = a.size
	    val bLen = b.size
	    val c: Array[Array[List[List[(Int, Int)]]]] = Array.tabulate(aLen+1, bLen+1)((x,y) => Nil)
	    
	    for (i <- 1 to aLen)
	        for (j <- 1 to bLen)
	            if (matches(a(i-1), b(j-1))) {
	                // Mapping over an empty diagonal would yield Nil and lose this match, so a new
	                // one-pair list is started.
	                val ext = if(c(i-1)(j-1) == Nil)
	                    List(List((i-1, j-1))) 
	                else
	                   // Pairs are 0-based indices into a and b, appended in increasing order.
	                   c(i-1)(j-1).map(_ ::: List((i-1, j-1)))
	                // Neighbouring candidates as long as the extension are kept alongside it, so the
	                // same list can arrive by several paths.
	                c(i)(j) = (ext ::: c(i-1)(j) ::: c(i)(j-1)).filter(_.size == ext.head.size)
	            }
	            else {
                    val up = c(i-1)(j)
	                val left = c(i)(j-1)
	                val maxLenUpList = up.foldLeft(0)((l, r) => math.max(l, r.size))
	                val maxLenLeftList = left.foldLeft(0)((l, r) => math.max(l, r.size))
	                val maxLen = math.max(maxLenUpList, maxLenLeftList)
	                // Only the longest candidates survive. When both neighbours are Nil, maxLen is
	                // 0 and the cell stays Nil.
	                c(i)(j) = (up ::: left).filter( _.size == maxLen)
	            }

	    // Removes duplicate lists gathered through different paths. The set conversion does not
	    // keep the earlier order.
	    c(aLen)(bLen).toSet[List[(Int, Int)]].toList
	}
}

/**
 * Damerau-Levenshtein distance algorithm.
 * See <a href="http://en.wikipedia.org/wiki/Damerau%E2%80%93Levenshtein_distance">Wikipedia article</a>.
 *   
 * @see SequenceEditDistance
 * @see CostComputer
 */
class DamerauLevenshteinDistance[T](costComputer: CostComputer[T] with TranspositionCostComputer[T]) extends SequenceEditDistance[T] {
    /**
     * Returns the edit distance between the sequence s of length M and t of length N,
     * allowing insertions, deletions, replacements and transpositions of two adjacent elements.
     * 
     * The matrix (2D Array) d is indexed from 0 to M and 0 to N; the cell d(i)(j) holds the minimal
     * edit cost between s(0)s(1)...s(i-1) and t(0)t(1)...t(j-1):
     * 1. The first column for i=1..M is computed, corresponding to the distance between s(0)...s(i-1) and the empty sequence. 
     * 2. The first row for j=1..N is computed, corresponding to the distance between the empty sequence and t(0)...t(j-1).
     * 3. All other cells, for i=1..M and j=1..N are computed from their already computed neighbours.
     * 
     * Deleting an element costs as much as inserting it.
     */
    def editDistance(s: Array[T], t: Array[T]): Int = {
        val sLen = s.size
        val tLen = t.size
        val d = Array.tabulate(sLen+1, tLen+1)((x,y) => 0)
        
        // Cost of building each prefix of s from the empty sequence
        for (i <- 1.to(sLen))
            d(i)(0) = d(i-1)(0) + costComputer.insertionCost(s(i-1))
        
        // Cost of building each prefix of t from the empty sequence
        for (j <- 1.to(tLen))
            d(0)(j) = d(0)(j-1) + costComputer.insertionCost(t(j-1))

        // None (no transposition possible) is dropped by flatten. The three Some values mean
        // reduceLeft never sees an empty list.
        def min (a:Int, b:Int, c:Int, d:Option[Int]) = (Some(a) :: Some(b) :: Some(c) :: d :: Nil).flatten.reduceLeft(_ min _)

        // Column-by-column order still fills the left, upper, diagonal and two-back cells before
        // each cell that reads them.
        for (tIdx <- 1.to(tLen)) {
            for (sIdx <- 1.to(sLen)) {
                val sChar = s(sIdx-1)
                val tChar = t(tIdx-1)
                d(sIdx)(tIdx) = 
                    // Equal elements copy the diagonal cost and no other option is weighed for
                    // that cell.
                    if (sChar == tChar) {
                        d(sIdx-1)(tIdx-1)
                    }
                    else {
                        // Deletion is priced with insertionCost, so both directions cost the same.
                        val delCost = d(sIdx-1)(tIdx) + costComputer.insertionCost(sChar)
                        val insCost = d(sIdx)(tIdx-1) + costComputer.insertionCost(tChar)
                        val replCost = d(sIdx-1)(tIdx-1) + costComputer.replacementCost(sChar, tChar)
                        val transpCost = 
                            // A transposition applies only when the last two elements of each
                            // prefix are swapped copies of each other. The index guards keep
                            // d(sIdx-2)(tIdx-2) inside the matrix.
                            if((tIdx > 1 && (sIdx > 1 && (s(sIdx-1) == t(tIdx-2) && s(sIdx-2) == t(tIdx-1)))))
                                Some(d(sIdx-2)(tIdx-2) + costComputer.transpositionCost(sChar, tChar))
                            else
                                None
                        min(delCost, insCost, replCost, transpCost)
                    }
            }
        }

        d(sLen)(tLen)
    }

    
    /**
     * Returns a normalized value of edit distance value computed as in editDistance method.
     * If two arrays are empty, it returns 0.0 .
     * In any other case it returns editDistance value divided by length of longest array.
     * 
     */
    def normalizedEditDistance(s: Array[T], t: Array[T]): Double = {
        // Two empty arrays would otherwise divide 0 by 0 and give NaN.
        if (s.size == 0 && t.size == 0){
            0.0d
        }else{
            val dist = editDistance(s, t)
            // With AcronymCostComputer's unit costs, "ab" vs "ba" gives one transposition, 1 / 2 =
            // 0.5.
            dist.toDouble / (math.max(s.size,t.size)) 
        }
    }
    
}

/**
 * Generic transposition cost computer used to extend the insertion and replacement cost computations
 * with a transposition cost. 
 */
trait TranspositionCostComputer[T] {
    /**
     * The cost of transposing two neighbouring characters x and y. 
     */
    def transpositionCost(x: T, y: T): Int
}

/**
 * A generic edit distance between two T sequences. 
 */
trait SequenceEditDistance[T] {
    /**
     * Regular edit distance.
     * See <a href="http://en.wikipedia.org/wiki/Edit_distance">Wikipedia edit distance article</a>.
     */
    def editDistance(a: Array[T], b: Array[T]): Int

    /**
     * Normalized edit distance.
     */
    def normalizedEditDistance(a: Array[T], b: Array[T]): Double
}
