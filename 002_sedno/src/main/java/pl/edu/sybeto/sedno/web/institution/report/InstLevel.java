/*
 * Institution hierarchy levels one to three, each carrying its number.
 */
package pl.edu.sybeto.sedno.web.institution.report;

public enum InstLevel {
    ONE(1), TWO(2), THREE(3);

    private int levelValue;

    private InstLevel(int levelValue) {
        this.levelValue = levelValue;
    }

    public int getLevelValue() {
        return levelValue;
    }
}
