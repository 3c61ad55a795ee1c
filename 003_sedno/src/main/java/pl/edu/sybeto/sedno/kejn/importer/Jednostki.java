/*
 * Mutable holder with two int ids and five text fields, each with a getter and a setter. The
 * fields are package-private, so classes in this package can also read and write them directly.
 */
package pl.edu.sybeto.sedno.kejn.importer;

/** One unit record (rekord) of the survey's jednostki.xml. */
public class Jednostki {

    /**
     * id is the record's own number and idJednostki a separate one; the import test expects record
     * 1 to carry id_jednostki 501.
     */
    int id;
    int idJednostki;
    String nazwa;
    String ulica;
    String numer;
    String kodPocztowy;
    String miasto;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIdJednostki() { return idJednostki; }
    public void setIdJednostki(int idJednostki) { this.idJednostki = idJednostki; }
    public String getNazwa() { return nazwa; }
    public void setNazwa(String nazwa) { this.nazwa = nazwa; }
    public String getUlica() { return ulica; }
    public void setUlica(String ulica) { this.ulica = ulica; }
    public String getNumer() { return numer; }
    public void setNumer(String numer) { this.numer = numer; }
    public String getKodPocztowy() { return kodPocztowy; }
    public void setKodPocztowy(String kodPocztowy) { this.kodPocztowy = kodPocztowy; }
    public String getMiasto() { return miasto; }
    public void setMiasto(String miasto) { this.miasto = miasto; }
}
