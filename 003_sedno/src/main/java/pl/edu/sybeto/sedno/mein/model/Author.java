/*
 * Holds one author's given and family name with a Guess value recording how the name was reached.
 * Guess.isPositive separates the three positive constants from NoneSoFar and None, and toString
 * marks the two groups with braces or brackets, so guess must be non-null there.
 */
package pl.edu.sybeto.sedno.mein.model;

import com.google.common.base.Joiner;

public class Author {
	public enum Guess {
		FromCounts(true), SingleConribution(true), FromClues(true), NoneSoFar(false), None(false);

		private boolean positive;

		Guess(boolean positive) {
			this.positive = positive;
		}

		public boolean isPositive() {
			return positive;
		}
	}

	private String given;
	private String family;
	private Guess guess;

	public Author(String given, String family, Guess guess) {
		super();
		this.given = given;
		this.family = family;
		this.guess = guess;
	}

	public String getGiven() {
		return given;
	}

	public String getFamily() {
		return family;
	}

	public String getFullName() {
		// Family first, then given, joined by ", "; a null part is skipped, so a null given yields
		// only the family name and both null yield an empty string.
		return Joiner.on(", ").skipNulls().join(family, given);
	}

	public Guess getGuess() {
		return guess;
	}

	public void setGuess(Guess guess) {
		this.guess = guess;
	}

	@Override
	public String toString() {
		String name = "g=\"" + given + "\", f=\"" + family + "\"";
		return guess.isPositive() ? "{" + name + "}" : "[" + name + "]";
	}
}
