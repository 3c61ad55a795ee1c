/*
 * Turns a Contribution into a display record that wraps a work record built from the
 * contribution's work. The work record gets title, id, date and work type, then article or book
 * fields, then one author entry per contribution of the work, then volume and issue numbers. The
 * type-specific steps cast the work according to its ext flags, so those flags must match the
 * work's runtime class or the cast fails.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiContributionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;

public class ContributionSearchResultRecordConverter implements SearchResultRecordConverter<GuiContributionSearchResultRecord, Contribution> {

  @Override
  public GuiContributionSearchResultRecord convert(Contribution contribution) {
    GuiContributionSearchResultRecord contributionRecord = new GuiContributionSearchResultRecord();
    contributionRecord.setIdContribution(contribution.getId());
    
    GuiWorkSearchResultRecord workRecord = convertWorkToGui(contribution.getWork());
    contributionRecord.setWork(workRecord);
    
    return contributionRecord;
  }

  
  private GuiWorkSearchResultRecord convertWorkToGui(Work work){
    GuiWorkSearchResultRecord workRecord = new GuiWorkSearchResultRecord();
    
    workRecord.setTitle(work.getOriginalTitle());
    // String concatenation turns the numeric id into its text form.
    workRecord.setId("" + work.getId());
    
    // A missing date leaves the field null instead of failing on toString.
    if(work.getPublicationDate() != null){
      workRecord.setPublicationDate(work.getPublicationDate().toString());
    }
    
    convertTypeSpecific(workRecord, work);
    convertWorkAuthorsToGui(workRecord, work);
    
    convertWorkPartsNumbers(workRecord, work);
    
    return workRecord;
  }
  
  private void convertTypeSpecific(GuiWorkSearchResultRecord workRecord, Work work){
    if(work.getExt().isArticle()){
      Article article = (Article)work;
      workRecord.setArticleJournalId("" + article.getJournal().getIdJournal());
      workRecord.setArticleJournalTitle(article.getJournal().getTitle());
    }
    
    if(work.getExt().isBook()){
      Book book = (Book)work;
      workRecord.setBookPublisherName(book.getPublisherName());
    }
    
    workRecord.setWorkType(work.getWorkType());
  }
  
  private void convertWorkAuthorsToGui(GuiWorkSearchResultRecord workRecord, Work work){
    //convert authors
    for(Contribution contribution : work.getContributions()){
      // The person's id fills the pbnId slot, and an unassigned contribution gets an empty string.
      // Two unassigned contributions with the same full name are therefore equal and merge into
      // one author in the set, though each still lands in its role list.
      String pbnId = contribution.isAssignedToPerson() ? "" + contribution.getPerson().getIdPerson() : "";
      
      // The two-argument constructor leaves confirmed null.
      GuiWorkSearchResultRecord.Author author = new GuiWorkSearchResultRecord.Author(contribution.getExt().getContributorFullName(), pbnId);
      author.setIdContribution(contribution.getIdContribution());
      workRecord.addAuthor(author, contribution.getRole());
    }
  }



  private void convertWorkPartsNumbers(GuiWorkSearchResultRecord workRecord, Work work) {
    if(work.getExt().isArticle()){
      Article article = (Article)work;
      // Articles carry both volume and issue, books only volume, so a book's issueNumber stays
      // null.
      workRecord.setVolume(article.getVolume());
      workRecord.setIssueNumber(article.getIssueNumber());
    }
    
    if(work.getExt().isBook()){
      Book book = (Book)work;
      workRecord.setVolume(book.getVolume());
    }
  }
}
