/*
 * Holds one publikacja record as a mutable bean of thirteen fields, each with a getter and a
 * setter that store or return the value unchecked, and a toString that lists every field as
 * semicolon-separated name=value pairs. The fields are protected, so subclasses and same-package
 * classes can set them directly. Nothing ties related values together: liczbaPunktow may be set
 * above maxLiczbaPunktow, and liczbaAutorowJendostki above liczbaAutorow.
 */
package pl.edu.sybeto.sedno.kejn.importer;

public class Publikacja {

    protected int idJednostki;
    protected int id;
    protected int rok;
    protected String grupa;
    protected String czasopismo;
    protected String tytul;
    protected String autorzy;
    /**
     * rokTomStrona is kept as one free-form String, and nothing here splits it or checks it
     * against rok.
     */
    protected String rokTomStrona;
    protected String czasopismoMein;
    /**
     * Both point fields default to 0.0 and are plain floats, so a value like 0.1f is held only
     * approximately.
     */
    protected float liczbaPunktow;
    protected float maxLiczbaPunktow;
    protected int liczbaAutorow;
    /**
     * Unlike liczbaAutorow, which is an int, this count is a float, so a fractional value such as
     * 1.5 can be stored and prints as 1.5.
     */
    protected float liczbaAutorowJendostki;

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

    public String getCzasopismo() {
        return czasopismo;
    }

    public void setCzasopismo(String czasopismo) {
        this.czasopismo = czasopismo;
    }

    public String getCzasopismoMein() {
        return czasopismoMein;
    }

    public void setCzasopismoMein(String czasopismoMein) {
        this.czasopismoMein = czasopismoMein;
    }

    public String getGrupa() {
        return grupa;
    }

    public void setGrupa(String grupa) {
        this.grupa = grupa;
    }

    public int getLiczbaAutorow() {
        return liczbaAutorow;
    }

    public void setLiczbaAutorow(int liczbaAutorow) {
        this.liczbaAutorow = liczbaAutorow;
    }

    public float getLiczbaAutorowJendostki() {
        return liczbaAutorowJendostki;
    }

    public void setLiczbaAutorowJendostki(float liczbaAutorowJendostki) {
        this.liczbaAutorowJendostki = liczbaAutorowJendostki;
    }

    public float getLiczbaPunktow() {
        return liczbaPunktow;
    }

    public void setLiczbaPunktow(float liczbaPunktow) {
        this.liczbaPunktow = liczbaPunktow;
    }

    public float getMaxLiczbaPunktow() {
        return maxLiczbaPunktow;
    }

    public void setMaxLiczbaPunktow(float maxLiczbaPunktow) {
        this.maxLiczbaPunktow = maxLiczbaPunktow;
    }

    public int getRok() {
        return rok;
    }

    public void setRok(int rok) {
        this.rok = rok;
    }

    public String getRokTomStrona() {
        return rokTomStrona;
    }

    public void setRokTomStrona(String rokTomStrona) {
        this.rokTomStrona = rokTomStrona;
    }

    public String getTytul() {
        return tytul;
    }

    public void setTytul(String tytul) {
        this.tytul = tytul;
    }

    @Override
    public String toString() {
        // The order here is fixed and differs from declaration order, with czasopismo last and no
        // trailing ';'. For example, id=7 and liczbaAutorow=3 yield a line that starts
        // id=7;idJednostki=0; and contains liczbaAutorow=3;, while unset strings print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append(";");
        sb.append("idJednostki=").append(idJednostki).append(";");
        sb.append("autorzy=").append(autorzy).append(";");
        sb.append("grupa=").append(grupa).append(";");
        sb.append("liczbaPunktow=").append(liczbaPunktow).append(";");
        sb.append("rokTomStrona=").append(rokTomStrona).append(";");
        sb.append("rok=").append(rok).append(";");
        sb.append("tytul=").append(tytul).append(";");
        sb.append("czasopismoMein=").append(czasopismoMein).append(";");
        sb.append("liczbaAutorow=").append(liczbaAutorow).append(";");
        sb.append("liczbaAutorowJendostki=").append(liczbaAutorowJendostki).append(";");
        sb.append("maxLiczbaPunktow=").append(maxLiczbaPunktow).append(";");
        sb.append("czasopismo=").append(czasopismo);
        return sb.toString();
    }
}
