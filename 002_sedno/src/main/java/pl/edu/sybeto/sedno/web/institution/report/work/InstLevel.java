/*
 * Three institution hierarchy levels, each paired with its numeric value from 1 to 3.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

public enum InstLevel {
	ONE(1),
	TWO(2),
	THREE(3);
	
	private int levelValue;
	
	InstLevel(int levelValue) {
		this.levelValue = levelValue;
	}

	public int getLevelValue() {
		return levelValue;
	}
	
}
