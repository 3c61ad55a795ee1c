/*
 * Mutable bean for one publication and its contributors, with accessors only and no checks. Page,
 * volume, issue and number are strings, so any text passes through unchanged. The Integer fields
 * may hold null.
 */
package pl.edu.sybeto.sedno.uwbiblio.model;

import java.util.Date;
import java.util.List;

/** A publication (dokonania row) of the uwbiblio database. */
public class Publication {
    private Integer id;
    private String name;
    /**
     * date and year are independent fields; nothing here keeps them consistent.
     */
    private Date date;
    private String num;
    private String vol;
    private String edition;
    private String series;
    private String issue;
    /**
     * In the uwbiblio converter test, start page "12" and end page "15" are written together as
     * the position "12-15".
     */
    private String startPage;
    private String endPage;
    private String langCode;
    private String issn;
    private Integer year;
    private String bookTitle;
    private String publisherName;
    private String placeOfPublishing;
    private String journalTitle;
    /**
     * In the uwbiblio converter test, type 1 becomes a journal article, 2 a book, 3 a book chapter
     * and 4 a work with no structure.
     */
    private Integer type;
    /**
     * The list is stored and returned as given, without a copy, and stays null until set. The
     * converter test passes the same Person twice and expects a single contributor for the
     * article.
     */
    private List<Person> people;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getVol() { return vol; }
    public void setVol(String vol) { this.vol = vol; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
    public String getSeries() { return series; }
    public void setSeries(String series) { this.series = series; }
    public String getIssue() { return issue; }
    public void setIssue(String issue) { this.issue = issue; }
    public String getStartPage() { return startPage; }
    public void setStartPage(String startPage) { this.startPage = startPage; }
    public String getEndPage() { return endPage; }
    public void setEndPage(String endPage) { this.endPage = endPage; }
    public String getLangCode() { return langCode; }
    public void setLangCode(String langCode) { this.langCode = langCode; }
    public String getIssn() { return issn; }
    public void setIssn(String issn) { this.issn = issn; }
    public Integer getYear() { return year; }
    public void setYear(Integer year) { this.year = year; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public String getPublisherName() { return publisherName; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public String getPlaceOfPublishing() { return placeOfPublishing; }
    public void setPlaceOfPublishing(String placeOfPublishing) { this.placeOfPublishing = placeOfPublishing; }
    public String getJournalTitle() { return journalTitle; }
    public void setJournalTitle(String journalTitle) { this.journalTitle = journalTitle; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public List<Person> getPeople() { return people; }
    public void setPeople(List<Person> people) { this.people = people; }
}
