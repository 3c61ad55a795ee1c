/*
 * Holds one monografia record as a mutable bean: ten fields, each reached through a getter and a
 * setter that store or return the value with no checks, plus a toString that joins every field
 * into one semicolon-separated name=value line. The fields are protected, so subclasses and
 * classes in this package can change them without going through the setters.
 */
package pl.edu.sybeto.sedno.kejn.importer;

public class Monografia {

    /**
     * Until a setter runs, the int fields read as 0, the String fields as null and liczbaPunktow
     * as 0.0.
     */
    protected int idJednostki;
    protected int id;
    protected int rok;
    protected String grupa;
    protected String wydawca;
    protected String tytul;
    protected String tytulRozdzialu;
    protected float liczbaPunktow;
    protected String autorzy;
    protected String miejsceRokTomStrona;

    public int getIdJednostki() {
        return idJednostki;
    }

    public void setIdJednostki(int idJednostki) {
        this.idJednostki = idJednostki;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAutorzy() {
        return autorzy;
    }

    public void setAutorzy(String autorzy) {
        this.autorzy = autorzy;
    }

    public String getGrupa() {
        return grupa;
    }

    public void setGrupa(String grupa) {
        this.grupa = grupa;
    }

    public float getLiczbaPunktow() {
        return liczbaPunktow;
    }

    /**
     * Any float is stored as given, including negative values and NaN.
     */
    public void setLiczbaPunktow(float liczbaPunktow) {

        this.liczbaPunktow = liczbaPunktow;

    }

    public String getMiejsceRokTomStrona() {
        return miejsceRokTomStrona;
    }

    public void setMiejsceRokTomStrona(String miejsceRokTomStrona) {
        this.miejsceRokTomStrona = miejsceRokTomStrona;
    }

    public int getRok() {
        return rok;
    }

    public void setRok(int rok) {
        this.rok = rok;
    }

    public String getTytul() {
        return tytul;
    }

    public void setTytul(String tytul) {
        this.tytul = tytul;
    }

    public String getTytulRozdzialu() {
        return tytulRozdzialu;
    }

    public void setTytulRozdzialu(String tytulRozdzialu) {
        this.tytulRozdzialu = tytulRozdzialu;
    }

    public String getWydawca() {
        return wydawca;
    }

    public void setWydawca(String wydawca) {
        this.wydawca = wydawca;
    }

    @Override
    public String toString() {
        // Fields come out in a fixed order starting with id rather than in declaration order, with
        // ';' after each pair except the last. Null strings print as null and floats use
        // Float.toString, so a new object gives
        // id=0;idJednostki=0;autorzy=null;grupa=null;liczbaPunktow=0.0;... ending in wydawca=null.
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append(";");
        sb.append("idJednostki=").append(idJednostki).append(";");
        sb.append("autorzy=").append(autorzy).append(";");
        sb.append("grupa=").append(grupa).append(";");
        sb.append("liczbaPunktow=").append(liczbaPunktow).append(";");
        sb.append("miejsceRokTomStrona=").append(miejsceRokTomStrona).append(";");
        sb.append("rok=").append(rok).append(";");
        sb.append("tytul=").append(tytul).append(";");
        sb.append("tytulRozdzialu=").append(tytulRozdzialu).append(";");
        sb.append("wydawca=").append(wydawca);
        return sb.toString();
    }
}
