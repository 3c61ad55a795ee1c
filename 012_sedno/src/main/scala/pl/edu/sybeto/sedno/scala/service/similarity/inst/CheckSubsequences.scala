package pl.edu.sybeto.sedno.scala.service.similarity.inst

import pl.edu.sybeto.sedno.scala.common.LoggerTrait
import pl.edu.sybeto.sedno.scala.service.similarity.common._
import pl.edu.sybeto.sedno.model.opi.Institution
import pl.edu.sybeto.sedno.model.WorkInstitution
import pl.edu.sybeto.sedno.services.work.ComparisonResult

class CheckSubsequences(splitter: String => List[String],
						acronym: String => String,
						distance: (String, String) => Double) extends Component with LoggerTrait {

  val MAX_EDIT_DIST_MATCH = 0.27
  val MAX_EDIT_DIST_MAYBE = 0.4
  
  /**
   * Words at which a name may be cut; the part of the name before
   * a cut point is used as an additional variant of the name.
   */
  val VARIANT_CUT_POINTS = List(" im ", " im. ", " w ", " we ", " z ", " ze ")

  /**
   * Returns the name together with its prefixes cut at each of the cut points,
   * without duplicates.
   */
  def variants(name: String): List[String] = {
    /**
     * If the string contains the cut point, return everything before its first occurrence.
     * Otherwise return None.
     */
    def cut(cutPoint: String, s: String): Option[String] = {
      val idx = s.indexOf(cutPoint)

      // Cuts at the first occurrence only. A name that starts with a cut point yields an empty
      // prefix.
      if (idx == -1) None else Some(s.substring(0, idx))
    }

    (name :: VARIANT_CUT_POINTS.map(x => cut(x,name)).flatten).toSet.toList
  }

  /**
   * Checks if any of the variants of a matches any of the variants of b
   */
  def myNameMatcher(a: String, b: String) = {
    /**
     * Two names match if their acronyms are equal and they aren't very different.
     */
    def baseMatcher(a: String, b: String): Boolean = {
      val acronymA = acronym(a)
      val acronymB = acronym(b)
      val acronymsMatch = acronymA == acronymB
      val distAB = distance(a, b)
      if (logger.isDebugEnabled)
        logger.debug("Acronym(" + a + ") = " + acronymA + ", acronym(" + b + ") = " + acronymB + ", match: " + acronymsMatch + ", distance: " + distAB)
      // Both conditions must hold: equal acronyms and a distance of at most 0.27.
      return acronymsMatch && (distance(a, b) <= MAX_EDIT_DIST_MATCH)
    }

    val aVariants = variants(a)
    val bVariants = variants(b)

    var matchFound = false;

    for (aElt <- aVariants; bElt <- bVariants)
      if (baseMatcher(aElt, bElt)) matchFound = true;

    matchFound
  }
  
  def minDistance(a: String, b: String) = {
    val aVariants = variants(a)
    val bVariants = variants(b)

    // -1 means no distance seen yet. Variants always contain the name itself, so at least one pair
    // is compared and -1 is never returned.
    var minDist: Double = -1;

    for (aElt <- aVariants; bElt <- bVariants) {
      val dist = distance(aElt, bElt)
      if (dist < minDist || minDist < 0) minDist = dist;
    }

    minDist
  } 
  
   val indices = new LongestCommonSubsequenceIndices(myNameMatcher);

   def apply(state : ComputationState) : Either[ComputationState, ComparisonResult] = {
    
    logger.debug("----------");
		val instNamesPath = constructNamesPath(state.inst);
		logger.debug("instNamesPath: " + instNamesPath.toList.map(s => "\"" + s + "\"") + " " + instNamesPath.length + " elements");
		val workInstNamesPath = constructNamesPath(state.workInst);
		logger.debug("workInstNamesPath: " + workInstNamesPath.toList.map(s => "\"" + s + "\"") +" " + workInstNamesPath.length + " elements");

		def indexesFound(list : List[(Int, Int)]) = {
		  val matchesMap = list.toMap
		  
		  val matchedInstIndexes = list.map(_._1) 
		  // Only inst indexes up to the last matched one are scored. Unmatched indexes before it
		  // become None and are penalised.
		  val maximumMatchedInstIndex = matchedInstIndexes.max
		  
		  (0 to maximumMatchedInstIndex).map(x => (x, matchesMap.get(x))).toList
		}
		
		//we multiply the quality of match between two strings by the position score:
		//we take into account only the left hand side of the instNames list!
		//the further a name from the start of the list, the less important it is;
		//an unmatched name lowers the score
		def score(pos : (Int, Option[Int])) = {
		  val instIndex = pos._1;
		  val warkInstIndex = pos._2;
		  
		  pos._2 match {
		    case Some(workIdx) =>
		      val similarity = 1.0 - minDistance(instNamesPath(instIndex), workInstNamesPath(workIdx))
		      // Halves with depth: index 0 weighs 1/2 and index 2 weighs 1/8.
		      val positionScore = 1.0 / math.pow(2.0, instIndex + 1)
		      
		      similarity * positionScore
		    case None =>
		      // The penalty is a quarter of the position weight, e.g. -0.0625 at index 1.
		      -0.25/math.pow(2.0, instIndex + 1)
		  }
		}
		
		def listSimilarity(pairs: List[(Int, Int)]) = {
		  
		  val totalScore = indexesFound(pairs).foldLeft(0.0)((l , r) => l + score(r))
		  
		  //best case: identical names from the beginning - they account for 1/2 + 1/4 + 1/8... of the score
		  //we can see that the sum of the series 1/2 + 1/4 + ... 1/2^n = 1 - 1/2^n
		  val maxScore = 1.0 - 1.0/math.pow(2.0, (instNamesPath.length + workInstNamesPath.length)/2.0) 
		  
		  totalScore/maxScore
		}

		val compatibleLists = indices(instNamesPath, workInstNamesPath);
		logger.debug("compatibleLists: " + compatibleLists);
		val compatibleListWithPoints = compatibleLists.map(x => (listSimilarity(x), x));
		logger.debug("compatibleListWithPoints: " + compatibleListWithPoints)
		// No compatible alignment at all gives a zero-score non-match.
		if (compatibleListWithPoints.isEmpty) {
			Right(NoMatch(0.0))
		} else {
			// On equal scores the later list wins, because l is kept only when strictly greater.
			val bestMatch = compatibleListWithPoints.reduceLeft((l, r) => if (l._1 > r._1) l else r);
			val bestScore = bestMatch._1;
			val bestMatchFirstPair = bestMatch._2.head;
			val bestMatchLastPair = bestMatch._2.reverse.head;

			val firstMatchInstNameIdx = bestMatchFirstPair._1;
			val firstMatchWorkInstNameIdx = bestMatchFirstPair._2;
			val lastMatchInstNameIdx = bestMatchLastPair._1;
			val lastMatchWorkInstNameIdx = bestMatchLastPair._2;

			
			def checkFirstLast(maxDist: Double) = {
				val firstMatches =
					minDistance(instNamesPath(firstMatchInstNameIdx),
						workInstNamesPath(firstMatchWorkInstNameIdx)) <= maxDist;
				logger.debug("firstMatches: " + firstMatches)
				val lastMatches =
					minDistance(instNamesPath(lastMatchInstNameIdx),
						workInstNamesPath(lastMatchWorkInstNameIdx)) <= maxDist;
				logger.debug("lastMatches: " + lastMatches)

				// When either path has a single name, one matching end is enough.
				if ((instNamesPath.length > 1) && (workInstNamesPath.length > 1))
					firstMatches && lastMatches;
				else
					firstMatches || lastMatches;
			}

			// The strict threshold is tried before the looser one. The best score is reported
			// whatever the classification.
			if (checkFirstLast(MAX_EDIT_DIST_MATCH)) {
				Right(Match(bestScore));
			} else if (checkFirstLast(MAX_EDIT_DIST_MAYBE)) {
				Right(MaybeMatch(bestScore));
			} else {
				Right(NoMatch(bestScore));
			}

		}

  }

  // names of the institution and its ancestors, the topmost ancestor first
  private def constructNamesPath(inst : Institution) : Array[String] = {
    var parents: List[String] = Nil
    var parent = inst
    while (parent != null) {
      // Prepending while walking up to the root puts the topmost ancestor first.
      parents = parent.getName :: parents
      parent = parent.getParent
    }
    parents.toArray
  }

  private def constructNamesPath(workInst : WorkInstitution): Array[String] = splitter(workInst.getName).toArray

}
