/*
 * Holds one work hit for display: title, date, work type, fields for articles, chapters and books,
 * plus authors and institutions. Authors are gathered through addAuthor into an insertion-ordered
 * set and, per contributor role, into lists. Institutions go through addInstitution, which lets an
 * entry carrying a pbnId displace an equal one. The equals and hashCode of the nested Author and
 * Institution types decide which entries the sets merge, so changing them changes what is shown as
 * one author or one institution.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;

public class GuiWorkSearchResultRecord extends GuiSearchResultRecord {

  
	private String title;
	/**
	 * Insertion-ordered and deduplicated by Author.equals, so two contributions with the same name
	 * and pbnId show as a single author.
	 */
	private Set<Author> authors = new LinkedHashSet<>();
	/**
	 * Per-role lists that addAuthor creates on first use; unlike the authors set they keep
	 * duplicates, in call order.
	 */
	private Map<ContributorRole, List<Author>> roleToContributors = new EnumMap<>(ContributorRole.class);
  
	/**
	 * Deduplicated by institution name alone, as defined by Institution.equals.
	 */
	private Set<Institution> institutions = new LinkedHashSet<>();
  
	private String publicationDate;

  private String articleJournalTitle;
  private String articleJournalId;
  
  private String chapterBookTitle;
  private String chapterBookId;
  
  private String bookPublisherName;
 
  private WorkType workType;
  
  private String volume;
  private String issueNumber;
  
  public String getTitle() {
    return title;
  }
  
  public Set<Author> getAuthors() {
    return authors;
  }

  public Map<ContributorRole, List<Author>> getRoleToContributors() {
    return roleToContributors;
  }

  public String getPublicationDate() {
    return publicationDate;
  }
  
  public String getArticleJournalTitle() {
    return articleJournalTitle;
  }
  
  public String getArticleJournalId() {
    return articleJournalId;
  }
  
  public String getChapterBookTitle() {
    return chapterBookTitle;
  }
  
  public String getChapterBookId() {
    return chapterBookId;
  }
  
  public String getBookPublisherName() {
    return bookPublisherName;
  }
  
  /**
   * The constant is the receiver, so a null workType makes this check and the other two type
   * checks return false rather than throw.
   */
  public boolean isBook(){
    return WorkType.BOOK.equals(workType);
  }
  
  public boolean isArticle(){
    return WorkType.ARTICLE.equals(workType);
  }
  
  public boolean isChapter(){
    return WorkType.CHAPTER.equals(workType);
  }
  
  public WorkType getWorkType() {
    return workType;
  }

  public Set<Institution> getInstitutions() {
    return institutions;
  }  
  
  public String getIssueNumber() {
    return issueNumber;
  }

  public String getVolume() {
    return volume;
  }
  
  /**
   * Utility method to deal with a situation when there are multiple contributions pointing to the same institution
   */
  public void addInstitution(Institution institution){
    // Institutions are equal by name alone, so this asks whether any entry with the same name is
    // already present, whatever its pbnId.
    if(getInstitutions().contains(institution)){
      //replace only if newly added institution is confirmed - it has pbnId
      //that way non confirmed institution will also be added
      if(!StringUtils.isEmpty(institution.getPbnId())){
        // Removing first is needed because adding an element equal to one already in a set keeps
        // the old object, so the entry with the pbnId would be dropped. The replacement also moves
        // to the end of the iteration order. Example: an existing ("Uni", no pbnId) plus a new
        // ("Uni", "123") leaves only the new one; a new ("Uni", "") leaves the old one, since
        // StringUtils.isEmpty treats null and "" alike.
        getInstitutions().remove(institution);
        getInstitutions().add(institution);
      }
    }else{
      getInstitutions().add(institution);
    }
  }

  /**
   * Adds the author to the set and, when role is non-null, to that role's list, creating the list
   * on first use. Adding an equal author twice with the same role leaves one entry in the set but
   * two in that role's list. A null role touches the set only.
   */
  public void addAuthor(Author author, ContributorRole role) {
    getAuthors().add(author);
    
    if(role != null) {
      if(getRoleToContributors().get(role) == null){
        getRoleToContributors().put(role, new ArrayList<Author>());
      }
      getRoleToContributors().get(role).add(author);
    }
  
  }

  /**
   * Contributor as displayed. Two authors are equal when both pbnId and name match, with nulls
   * compared through EqualsBuilder. idContribution and confirmed play no part in equality.
   */
  public static class Author {
    private String nameInPublication;
    private String pbnId;
    private Boolean confirmed;
    private int idContribution;
    
    public Author(String nameInPublication, String pbnId){
      // Leaves confirmed null, which is distinct from false for getConfirmed callers.
      this(nameInPublication, pbnId, null);
    }
    
    public Author(String nameInPublication, String pbnId, Boolean confirmed){
      this.nameInPublication = nameInPublication;
      this.pbnId = pbnId;
      this.confirmed = confirmed;
    }

    public String getNameInPublication() {
      return nameInPublication;
    }
  
    public String getPbnId() {
      return pbnId;
    }
    
    public int getIdContribution() {
      return idContribution;
    }

    public Boolean getConfirmed() {
      return confirmed;
    }

    @Override
    public boolean equals(Object other){
      if(!(other instanceof Author)){
        return false;
      }
      Author otherAuthor =(Author) other;
      EqualsBuilder eq = new EqualsBuilder();
      eq.append(pbnId, otherAuthor.getPbnId());
      eq.append(nameInPublication, otherAuthor.getNameInPublication());
      return eq.isEquals();
    }
    
    @Override
    public int hashCode(){
      // Name length only, so equal authors always share a hash; a null name hashes to 0.
      return nameInPublication == null ? 0 : nameInPublication.length();
    }
    
    public void setNameInPublication(String nameInPublication) {
      this.nameInPublication = nameInPublication;
    }

    public void setPbnId(String pbnId) {
      this.pbnId = pbnId;
    }

    public void setIdContribution(int idContribution) {
      this.idContribution = idContribution;
    }

    public void setConfirmed(Boolean confirmed) {
      this.confirmed = confirmed;
    }
  }
  
  /**
   * Institution as displayed. Equality and hash use only the name, which must be non-null for
   * either to work, since both call methods on it. pbnId and confirmed are ignored when the set
   * merges entries.
   */
  public static class Institution{
    private String nameInPublication;
    private String pbnId;
    private boolean confirmed;
    
    public Institution(String nameInPublication, String pbnId, boolean confirmed){
      this.nameInPublication = nameInPublication;
      this.pbnId = pbnId;
      this.confirmed = confirmed;
    }

    public String getNameInPublication() {
      return nameInPublication;
    }
  
    public String getPbnId() {
      return pbnId;
    }
    
    public boolean isConfirmed() {
      return confirmed;
    }

    
    @Override
    public boolean equals(Object o){
      if( !(o instanceof Institution)){
        return false;
      }
      Institution institituion = (Institution)o;
      return nameInPublication.equals(institituion.getNameInPublication());
    }
    
    @Override
    public int hashCode(){
      return nameInPublication.length();
    }
    
   
    public void setNameInPublication(String nameInPublication) {
      this.nameInPublication = nameInPublication;
    }

    public void setPbnId(String pbnId) {
      this.pbnId = pbnId;
    }

    public void setConfirmed(boolean confirmed) {
      this.confirmed = confirmed;
    }
  }
  
  //== SETTERS ===============================================================
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Replaces the set that addAuthor writes into, so later additions go to the given set.
   */
  public void setAuthors(Set<Author> authors) {
    this.authors = authors;
  }

  /**
   * Replaces the map that addAuthor fills; the given map must accept puts for later addAuthor
   * calls.
   */
  public void setRoleToContributions(Map<ContributorRole, List<Author>> roleToContributors) {
    this.roleToContributors = roleToContributors;
  }

  public void setPublicationDate(String publicationDate) {
    this.publicationDate = publicationDate;
  }
  
  public void setArticleJournalTitle(String articleJournalTitle) {
    this.articleJournalTitle = articleJournalTitle;
  }

  public void setArticleJournalId(String articleJournalId) {
    this.articleJournalId = articleJournalId;
  }

  public void setChapterBookTitle(String chapterBookTitle) {
    this.chapterBookTitle = chapterBookTitle;
  }

  public void setChapterBookId(String chapterBookId) {
    this.chapterBookId = chapterBookId;
  }

  public void setBookPublisherName(String bookPublisherName) {
    this.bookPublisherName = bookPublisherName;
  }
  
  public void setWorkType(WorkType workType) {
    this.workType = workType;
  }

  /**
   * Replaces the set that addInstitution reads and writes.
   */
  public void setInstitutions(Set<Institution> institutions) {
    this.institutions = institutions;
  }


  public void setIssueNumber(String issueNumber) {
    this.issueNumber = issueNumber;
  }

  public void setVolume(String volume) {
    this.volume = volume;
  }
  
}
