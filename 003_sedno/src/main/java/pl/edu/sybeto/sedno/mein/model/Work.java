/*
 * Abstract base for bibliographic records: it holds identifiers, unit names, authors, title, year,
 * points and page data, with plain getters and setters. Every setter stores its argument as given.
 * Only the storing of rokTomStrona is left to subclasses, which decide how that text is
 * normalised.
 */
package pl.edu.sybeto.sedno.mein.model;

import java.util.List;

public abstract class Work {

	protected int idJednostki;
	
    /**
     * Private, like volume, pages and parsedAuthors, so subclasses reach it only through its
     * accessors.
     */
    private int    institutionNPId;
    
	protected int id;

	protected int rok;
	
	protected String grupa;
	
	protected String tytul;
	
	protected String autorzy;
	
	/**
	 * Has a getter but no concrete setter here; it is assigned only through the subclass's
	 * setRokTomStrona.
	 */
	protected String rokTomStrona;
	
    private String volume;
	
    private String pages;
    
	protected String nazwaJednostki;
	
    protected String nazwaJednostki1;
    
    protected String nazwaJednostki2;
    
    protected float liczbaPunktow;
    
    protected String wydawca;
    
    protected int liczbaAutorow;
    
    protected float liczbaAutorowJednostki;
    
    private List<Author> parsedAuthors;
    
    /**
     * Implementations may read other fields while storing; the Publication version builds its
     * patterns from getRok(), so the year has to be set first.
     */
    public abstract void setRokTomStrona(String rokTomStrona);
    
    /**
     * @return the idJednostki
     */
    public int getIdJednostki() {
        return idJednostki;
    }

    /**
     * @param idJednostki the idJednostki to set
     */
    public void setIdJednostki(int idJednostki) {
        this.idJednostki = idJednostki;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNazwaJednostki() {
        return nazwaJednostki;
    }

    public void setNazwaJednostki(String nazwaJednostki) {
        this.nazwaJednostki = nazwaJednostki;
    }

    public String getNazwaJednostki1() {
        return nazwaJednostki1;
    }

    public void setNazwaJednostki1(String nazwaJednostki1) {
        this.nazwaJednostki1 = nazwaJednostki1;
    }

    public String getNazwaJednostki2() {
        return nazwaJednostki2;
    }

    public void setNazwaJednostki2(String nazwaJednostki2) {
        this.nazwaJednostki2 = nazwaJednostki2;
    }

    public String getAutorzy() {
        return autorzy;
    }

    public void setAutorzy(String autorzy) {
        this.autorzy = autorzy;
    }

    public void setWydawca(String wydawca) {
        this.wydawca = wydawca;
    }

    public String getWydawca() {
        return wydawca;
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

    
    public void setLiczbaPunktow(float liczbaPunktow) {
        this.liczbaPunktow = liczbaPunktow;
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

    
    public String getVolume() {
        return volume;
    }

    
    public void setVolume(String volume) {
        this.volume = volume;
    }

    
    public String getPages() {
        return pages;
    }

    
    public void setPages(String pages) {
        this.pages = pages;
    }

    
    public String getTytul() {
        return tytul;
    }

    
    public void setTytul(String tytul) {
        this.tytul = tytul;
    }

    
    public int getLiczbaAutorow() {
        return liczbaAutorow;
    }

    
    public void setLiczbaAutorow(int liczbaAutorow) {
        this.liczbaAutorow = liczbaAutorow;
    }

    
    public float getLiczbaAutorowJednostki() {
        return liczbaAutorowJednostki;
    }

    
    public void setLiczbaAutorowJednostki(float liczbaAutorowJednostki) {
        this.liczbaAutorowJednostki = liczbaAutorowJednostki;
    }

    
    public int getInstitutionNPId() {
        return institutionNPId;
    }

    
    public void setInstitutionNPId(int id) {
        this.institutionNPId = id;
    }

    
    /**
     * Returns the list reference that was set, or null if setParsedAuthors has not been called.
     */
    public List<Author> getParsedAuthors() {
        return parsedAuthors;
    }

    
    public void setParsedAuthors(List<Author> authors) {
        this.parsedAuthors = authors;
    }

}
