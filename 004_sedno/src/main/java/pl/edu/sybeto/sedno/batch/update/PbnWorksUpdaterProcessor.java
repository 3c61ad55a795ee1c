/*
 * Decides, for each book the batch reads, whether to fill it from a matching NUKAT record, merge
 * it with an earlier work that already holds the same NUKAT identifier, or pass it through
 * unchanged, and returns a BookAfterUpdate describing the outcome. init must run before
 * processing: it fills mapOfIds with every NUKAT identifier held by a non-deleted work. process
 * adds to that map each time it updates a book, so a later item matching the same NUKAT record is
 * routed to mergeDuplicates. Every returned result is also handed to the dumper, through dump or
 * dumpDuplicate.
 */
package pl.edu.sybeto.sedno.batch.update;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.NukatUpdaterExecutionContext;
import pl.edu.sybeto.sedno.importer.api.DuplicatesMerger;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants.BookType;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants.MatchingType;
import pl.edu.sybeto.sedno.importer.api.WorkToNUKATWorkMatcher;
import pl.edu.sybeto.sedno.importer.api.WorkWithNukatDataUpdater;
import pl.edu.sybeto.sedno.importer.services.MergingResult;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.ext.WorkExt;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class PbnWorksUpdaterProcessor 
	implements ItemProcessor<Book, BookAfterUpdate> {

	@Autowired
	private WorkToNUKATWorkMatcher matcher;

	@Autowired
	private WorkWithNukatDataUpdater updater;
	
	@Autowired
	private PbnWorksUpdaterDataDumper dumper;
	
	@Autowired
	private DuplicatesMerger merger;
	
	@Autowired
    private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	UserService userService;
	
	/**
	 * Maps a NUKAT identifier value to the id, as a decimal string, of the work currently bound to
	 * it; it is shared by all items this instance processes and is written only by init and
	 * insertIdToHashMap.
	 */
	private Map<String, String> mapOfIds = new HashMap<String, String>();
	
	private static final Logger logger = LoggerFactory.getLogger(PbnWorksUpdaterProcessor.class);
	
	/**
	 * Work ids that process reports as SKIPPED without any matching; only the key is looked up,
	 * and the value just repeats it.
	 */
	private static final Map<Integer, Integer> idsToSkip = new HashMap<Integer, Integer>();
	
	static {
		idsToSkip.put(32600,32600);
		}
	
	public void init() {
		// Rows come ordered by work id ascending, so if one NUKAT value belongs to several works
		// the later put wins: rows ("X",10) and ("X",12) leave X mapped to "12".
		String sql = "select distinct id.value, id.fk_work from sdc_work_identifier id, sdc_work work where id.type='NUKAT_ID' and work.data_object_status<>'DELETED' and work.id_work=id.fk_work order by id.fk_work asc;";
		List<Object[]> results = dataObjectDAO.findBySql(sql);
		for(Object[] o : results){
			mapOfIds.put((String)o[0], ""+o[1]);
		}
	}

	@Override
	public BookAfterUpdate process(Book originalItem) throws Exception {
		boolean wasFound=false;
	    boolean wasUpdated=false;
		logger.debug("TYTUL KSIAZKI DO UZUPELNIENIA: "+originalItem.getOriginalTitle());
		dumper.analize(originalItem);
		// The three early exits (skip list, frozen, already has NUKAT_ID) are checked in this
		// order, before the matcher runs, and all report MatchingType.NONE and "-" as the NUKAT
		// title.
		if(idsToSkip.get(originalItem.getIdWork())!=null){
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, BookType.SKIPPED, MatchingType.NONE, originalItem.getOriginalTitle(),"-");
			dumper.dump(result);
			return result;
		}
		if(originalItem.isFrozen()){
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, BookType.FROZEN, MatchingType.NONE, originalItem.getOriginalTitle(), "-");
			dumper.dump(result);
			return result; //wtedy poprzestej dalej nie przetwarzaj tej ksiazki
		}
		if(originalItem.getIdentifier(WorkIdentifierType.NUKAT_ID)!=null){		//jezeli ksiazka ma juz NUKAT_ID to znaczy,
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, BookType.ALREADY_UPDATED, MatchingType.NONE, originalItem.getOriginalTitle(), "-");
			dumper.dump(result);
			return result;		                                            //ze byla juz aktualizowana. Nie opracowuj jej ponownie.
		}
		
		WorkExt extWork = new WorkExt(originalItem);
		BookType bookType = BookType.NORMAL;
		MatchingType matchingType = MatchingType.NONE;
		// A null result means no NUKAT record was found; the book is then reported with wasFound
		// and wasUpdated false.
		Book nukatItem = matcher.findWorkInNukatAndCheckIsMatched(originalItem);
		String originalTitle=originalItem.getOriginalTitle();
		String nukatTitle="-";
		
		// Confirmed takes precedence, so a book that is both confirmed and reviewed is SENSITIVE.
		if(extWork.isConfirmed()){
			bookType = BookType.SENSITIVE;
		}
		else if(originalItem.isReviewed()){
			bookType = BookType.REVIEWED;
		}
		
		if(nukatItem!=null){
			logger.debug("JEST W NUKAT");
			// Relies on the matched NUKAT record carrying a NUKAT_ID identifier.
			String nukatId = nukatItem.getIdentifier(WorkIdentifierType.NUKAT_ID).getValue();
			// True when a work loaded by init or updated earlier in this run already holds this
			// NUKAT id.
			boolean duplicate= checkIdIsInHashMap(nukatId);
			if(matcher.isPerfectMatching(originalItem, nukatItem)){
				matchingType = MatchingType.PERFERCT;
			}
			else{
				matchingType = MatchingType.HEURISTIC;
			}
			if(duplicate){
				// mergeDuplicates dumps its own results, so this path returns without reaching the
				// dump below.
				return mergeDuplicates(originalItem, nukatItem, nukatId, bookType, matchingType, wasFound, wasUpdated);
			}
			else{
				wasFound = true;
				nukatTitle = nukatItem.getOriginalTitle();
				wasUpdated = updateBookWithNukat(originalItem, nukatItem, nukatId, bookType, matchingType);
			}
		}
		else{
			logger.debug("NIE MA W NUKAT");
		}
		
		BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, bookType, matchingType, originalTitle, nukatTitle);
	
		dumper.dump(result);
		return result;
	}
	
	/**
	 * Applies the NUKAT data, then binds the NUKAT id to this work so later items with the same id
	 * count as duplicates. The return value becomes wasUpdated, which the writer uses to decide
	 * whether to save: only a SENSITIVE book with a HEURISTIC match yields false, even though the
	 * updater has already run and the map already records it.
	 */
	private boolean updateBookWithNukat(Book originalItem, Book nukatItem, String nukatId, BookType bookType, MatchingType matchingType){
		updater.updateWithNukat(originalItem, nukatItem, bookType, matchingType);
		String originalWorkId = Integer.toString(originalItem.getIdWork());
		insertIdToHashMap(nukatId, originalWorkId);
		
		if(bookType.equals(BookType.SENSITIVE) && matchingType.equals(MatchingType.HEURISTIC)){
			return false;		
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Loads the work the map binds to this NUKAT id and asks the merger to merge the current book
	 * with it; the MergingResult picks the branch. Results flagged as duplicates carry wasUpdated
	 * false, so the writer does not save them.
	 */
	private synchronized BookAfterUpdate mergeDuplicates(Book originalItem, Book nukatItem, String nukatId, BookType bookType, MatchingType matchingType, boolean wasFound, boolean wasUpdated) throws IOException{
		String duplicateWorkId = getIdFromHashMap(nukatId);
		Book duplicatedBook = dataObjectDAO.get(Book.class, Integer.parseInt(duplicateWorkId));
		
		MergingResult mergingResult = merger.mergeDuplicatedBooks(originalItem, duplicatedBook);
		String nukatTitle = nukatItem.getOriginalTitle();
		
		// Reported as ALREADY_UPDATED with no NUKAT title, through the ordinary dump.
		if(mergingResult.equals(MergingResult.SAME_ITEM)){
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, BookType.ALREADY_UPDATED, MatchingType.NONE, originalItem.getOriginalTitle(), "-");
			dumper.dump(result);
			return result;
		}
		else if(mergingResult.equals(MergingResult.CORRECTLY_MERGED) || mergingResult.equals(MergingResult.SHOULD_BE_MERGED_MANUALLY)){
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, false, BookType.DUPLICATE, matchingType, originalItem.getOriginalTitle(), nukatTitle);
			result.setDuplicate();
			result.setDuplicateId(duplicateWorkId);
			dumper.dumpDuplicate(result);
			return result;
		}
		else if(mergingResult.equals(MergingResult.SHOULD_BE_SWITCH_AND_MERGE_AGAIN)){
			// Switch case: the NUKAT id moves from the earlier work to the current one, after
			// which the earlier work is merged into the current book.
			duplicatedBook.removeIdentifier(WorkIdentifierType.NUKAT_ID);
			logger.debug("Usunalem NUKAT_ID z ksiazki o id "+duplicatedBook.getIdWork());
							
			// Removal is verified before saving, so the saved earlier work can no longer claim the
			// id.
			if(duplicatedBook.getIdentifier(WorkIdentifierType.NUKAT_ID) != null){
				throw new RuntimeException("Nie udalo sie usunac NUKAT_ID z ksiazki: "+duplicatedBook.getIdWork());
			}
			duplicatedBook.setLastExtUpdate(new Date());
			// Saved here because its result is flagged as a duplicate, which the writer never
			// persists.
			workRepository.saveOrUpdateWithCRM(duplicatedBook, getChangeContext());
			// This rebinds the map entry for nukatId to the current book's id.
			wasUpdated = updateBookWithNukat(originalItem, nukatItem, nukatId, bookType, matchingType);
			// Arguments are swapped relative to the first merge call; a failure here is only
			// logged.
			mergingResult = merger.mergeDuplicatedBooks(duplicatedBook, originalItem);
			if(!mergingResult.equals(MergingResult.CORRECTLY_MERGED)){
				logger.error("nie udalo sie zmergowac ksiazek: "+duplicatedBook.getIdWork() + " i " +originalItem.getIdWork());
			}
			BookAfterUpdate resultTmp = new BookAfterUpdate(duplicatedBook, wasFound, false, BookType.DUPLICATE, matchingType, duplicatedBook.getOriginalTitle(), nukatTitle);
			// Re-read after the rebinding, so the earlier work's duplicate record now points at
			// the current book's id.
			duplicateWorkId = getIdFromHashMap(nukatId);
			resultTmp.setDuplicate();
			resultTmp.setDuplicateId(duplicateWorkId);
			dumper.dumpDuplicate(resultTmp);
			// The current book keeps its own bookType and the wasUpdated from updateBookWithNukat,
			// so the writer may save it.
			BookAfterUpdate result = new BookAfterUpdate(originalItem, wasFound, wasUpdated, bookType, matchingType, originalItem.getOriginalTitle(), nukatTitle);
			dumper.dump(result);
			return result;
		}
		else{
			// Any other MergingResult stops processing with an Error rather than an Exception.
			throw new InternalError("MergingResult is incorrect!");
		}
	}
	
	
	private ChangeContext getChangeContext() {
		// The technical user is looked up, or created, by name on every call.
		SednoUser user = userService.getOrCreateTechnicalUser("work.nukat.updater");
		NukatUpdaterExecutionContext context = new NukatUpdaterExecutionContext(user);
		return context.newChangeContext();
	}
	
	private void insertIdToHashMap(String nukatId, String workId){
		mapOfIds.put(nukatId, workId);
	}
	
	private boolean checkIdIsInHashMap(String nukatId){
		return mapOfIds.containsKey(nukatId);
	}
	
	private String getIdFromHashMap(String nukatId){
		return mapOfIds.get(nukatId);
	}
	
	public void setMatcher(WorkToNUKATWorkMatcher matcher) {
		this.matcher = matcher;
	}

	public WorkToNUKATWorkMatcher getMatcher() {
		return matcher;
	}
	
	public void setUpdater(WorkWithNukatDataUpdater updater) {
		this.updater = updater;
	}

	public WorkWithNukatDataUpdater getUpdater() {
		return updater;
	}
	
	public void setDumper(PbnWorksUpdaterDataDumper dumper) {
		this.dumper = dumper;
	}

	public PbnWorksUpdaterDataDumper getDumper() {
		return dumper;
	}
	
	public void setMerger(DuplicatesMerger merger) {
		this.merger = merger;
	}

	public DuplicatesMerger getMerger() {
		return merger;
	}


}
