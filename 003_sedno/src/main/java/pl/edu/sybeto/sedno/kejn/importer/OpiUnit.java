/*
 * Carries one unit entry: an opiId and a unitName read from a split text line, plus a parentId and
 * two int ids that callers fill in later through the setters.
 */
package pl.edu.sybeto.sedno.kejn.importer;

public class OpiUnit {

    String opiId;
    String parentId;
    String unitName;
    int dbId;
    int parentdbId;

    public OpiUnit() {
    }

    /**
     * Only cells 0 and 1 are read, so the array needs at least two elements or an
     * ArrayIndexOutOfBoundsException follows. Here parentId stays null, and dbId and parentdbId
     * stay 0.
     */
    public OpiUnit(String[] line) {
        this.setOpiId(line[0]);
        this.setUnitName(line[1]);
    }

    public String getOpiId() {
        return opiId;
    }

    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getParentdbId() {
        return parentdbId;
    }

    public void setParentdbId(int parentdbId) {
        this.parentdbId = parentdbId;
    }

    @Override
    public String toString() {
        return "OpiUnit{" + "opiId=" + opiId + ", parentId=" + parentId + ", unitName=" + unitName + ", dbId=" + dbId + ", parentdbId=" + parentdbId + '}';
    }

}
