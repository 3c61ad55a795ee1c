/*
 * Saves the books the processor marked as updated, item by item in list order. Items not updated,
 * or flagged as duplicates, are ignored; for the rest it requires a NUKAT_ID and a non-frozen book
 * and checks that the metadata serializes with XStream, then stamps the last external update date
 * and saves through the repository with a change context for the same technical user the processor
 * uses.
 */
package pl.edu.sybeto.sedno.batch.update;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.StreamException;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.NukatUpdaterExecutionContext;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class PbnWorksUpdaterWriter implements ItemWriter<BookAfterUpdate> {
 
	private static Logger logger = LoggerFactory.getLogger(PbnWorksUpdaterWriter.class);
	
    @Autowired
    private XStream xStreamWm;
    
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
    private DataObjectDAO pbnDataObjectDAO;
	
	@Autowired
	private UserService userService;
	
    public void write(List<? extends BookAfterUpdate> items) throws Exception {
    	for(BookAfterUpdate item : items){
	    	writeOneItem(item);
    	}
    }
	
	private void writeOneItem(BookAfterUpdate item) throws Exception{
		if(item.wasUpdated()){
			// Duplicate results are excluded even if one were marked updated, since
			// mergeDuplicates saves or reports those itself.
			if(!item.isDuplicate()){
				Book book = item.getBook();
		    	WorkIdentifier nukatIdentifier = book.getIdentifier(WorkIdentifierType.NUKAT_ID);
		    	// Logs and skips this book instead of failing the whole chunk.
		    	if(nukatIdentifier == null){
		    		logger.error("Cos jest nie tak: mam ksiazke, ktora zostala zupdatowana, ale nie ma nukatID. Id ksiazki: "+book.getIdWork());
		    		return;
		    	}
		    	String nukatId = nukatIdentifier.getValue();
		    	// These checks throw IllegalArgumentException, which propagates out of write,
		    	// unlike the logged skips around them.
		    	Preconditions.checkArgument(!book.isFrozen());
		    	Preconditions.checkArgument(nukatId != null);
		    	// skip the book if its metadata cannot be serialized
		    	try{
		    		// The XML produced is discarded; only the two caught exception types lead to a
		    		// skip, and any other propagates.
		    		xStreamWm.toXML(book.getMetadata());
		    	} catch(StreamException e){
		    		logger.warn("updateOneWork() failed, got exception: "+e.getClass().getName()+" - "+e.getMessage());
		    		return;
		    	} catch(ConversionException e){
		    		logger.warn("updateOneWork() failed, got exception: "+e.getClass().getName()+" - "+e.getMessage());
		    		return;
		    	}
		    	
				logger.debug("Zapisuje poprawione rekodr z NUKAT o id: "+book.getIdWork());
				// Only books that pass every check get the date stamp.
				book.setLastExtUpdate(new Date());
				workRepository.saveOrUpdateWithCRM(book, getChangeContext());
			}
		}
	}
	
	private ChangeContext getChangeContext() {
		SednoUser user = userService.getOrCreateTechnicalUser("work.nukat.updater");
		NukatUpdaterExecutionContext context = new NukatUpdaterExecutionContext(user);
		return context.newChangeContext();
	}
}
