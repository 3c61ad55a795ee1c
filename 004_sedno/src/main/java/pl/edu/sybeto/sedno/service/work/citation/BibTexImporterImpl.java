/*
 * Turns BibTeX text into work data. convertToWork parses one citation, then links an Article to a
 * stored journal found by ISSN or EISSN, and a Chapter to a stored book found by ISBN.
 * importCitationList parses a whole list into entries, marks each entry whose text hash matches an
 * unrejected stored entry as a duplicate, and saves all the entries as one import. The parser,
 * repositories and DAO are injected by Spring, and the class keeps no per-call state.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException;
import pl.edu.sybeto.sedno.services.work.citation.JavaBibTexParser;

public class BibTexImporterImpl implements CitationImporter {
	
    @Autowired
    private JavaBibTexParser bibtexParser;
    
    @Autowired
    private CitationImportRepository citationImportRepository;
    
    @Autowired
    private JournalRepository journalRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /* methods  *************************************************** */
    
	@Override
	public CitationWorkDTO convertToWork(String citation) throws CitationParseException {
		// The parser returns the work, plus the journal ISSN and book ISBN as separate fields; the
		// steps below use those identifiers to attach stored records.
		CitationWorkDTO citationWorkDTO = bibtexParser.convertToWork(citation);
		
		/*
		 * Gdy Workiem jest Article, przechowywany jest wraz ze swoim journalem jedynie za pomocą ISSN/EISSN. 
		 * Aby przypiąć go do istniejącego journala, który jest już w systemie,
		 * należy spróbować go znaleźć i podmienić na istniejący journal. 
		 */  
		if (citationWorkDTO.getWork() instanceof Article){
			Journal journal = null;
			Article article = (Article)citationWorkDTO.getWork();
			
			String issn = citationWorkDTO.getJournalISSN();
			
			if (issn != null){
				journal = journalRepository.getUninitializedJournalByIssnOrEissn(issn, null);
				
				if (journal != null)
					article.setJournal(journal);
			}
			
			// This runs even when the ISSN lookup found nothing, so a journal the parser set
			// itself is also swapped for the one getInitializedJournal returns for its id.
			if (article.getJournal() != null){
				article.setJournal(journalRepository.getInitializedJournal(article.getJournal().getIdJournal()));
			}
		}

		
		if (citationWorkDTO.getWork() instanceof Chapter){
			Chapter chapter = (Chapter)citationWorkDTO.getWork();
			
			String isbn = citationWorkDTO.getBookISBN();
			
			if (isbn != null){
				List<Book> books = dataObjectDAO.findByParameter(Book.class, "isbn", isbn);
				
				// Only a single exact match is used; with no book or several books sharing the
				// ISBN, the chapter keeps whatever parent the parser gave it.
				if (books.size() == 1){
					//inicjalizujemy listę kontrybucji
					books.get(0).getContributions(); 
					chapter.setParentWork(books.get(0));
				}
			}
		}
		
		return citationWorkDTO;
	}

	@Override
	public CitationImport importCitationList(String citationList, SednoUser sednoUser) throws CitationParseException{
		List<CitationImportEntry> citationEntryList = bibtexParser.convertToCitationList(citationList);
		CitationImport newImport = new CitationImport(CitationImport.CitationFormat.BIBTEX, sednoUser);
		
		for (CitationImportEntry citationEntry: citationEntryList){
			newImport.addCitationImportEntry(citationEntry);
			// Each entry is compared by citation text hash with stored entries that are not
			// rejected. The first stored match becomes the duplicate reference, and the entry is
			// still added to the import.
			List<CitationImportEntry> duplicates = citationImportRepository.loadUnrejectedByHash(citationEntry.getCitationTextHash());
			if (duplicates.size() > 0){
				citationEntry.rejectAsDuplicate(duplicates.get(0));
			}
		}
		
		// The import is persisted once, after every entry has been attached and checked for
		// duplicates.
		citationImportRepository.createNewImport(newImport);
		
		return newImport;
	}
	
	@Override
	public CitationImport.CitationFormat getCitationFormat() {
		return CitationImport.CitationFormat.BIBTEX;
	}
}
