package pl.edu.sybeto.sedno.mein.importer;

/** One locality (SYM code and name) of the TERYT SIMC register. */
public class Teryt {

    String kod;
    String nazwa;

    public void setKod(String kod) { this.kod = kod; }
    public void setNazwa(String nazwa) { this.nazwa = nazwa; }

    /** The record as a CSV line: kod,"nazwa". */
    public String toCSV() {
        return kod + ",\"" + nazwa + "\"";
    }

    @Override
    public String toString() {
        return kod + " " + nazwa;
    }
}
