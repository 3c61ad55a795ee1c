/*
 * Hands out article work ids lazily, fetching them from the database in batches. When the current
 * batch runs out, hasNext asks DataObjectDAO for up to bufferSize ids of articles that are not
 * frozen and not deleted, and whose last external update is null or older than the cutoff. next
 * then returns them by index. The buffer and its index are the only mutable state, and both are
 * replaced on every refill. The cutoff date is recomputed on each refill.
 */
package pl.edu.sybeto.sedno.service.work.updater;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.time.DateUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Iteruje po idWork artykułów do aktualizacji, pobieranych z bazy partiami 
 * (size is configurable); każda partia to ponowne zapytanie o pierwsze rekordy, bez paginacji.
 */
class ArticleIterator implements Iterator<Integer> {
	/**
	 * ?1 is bound to the cutoff date and ?2 to the status to exclude; ordering by idWork makes
	 * every refill return the lowest matching ids.
	 */
	static final String GET_NEXT_ARTICLES_HQL = 
			"select w.idWork from Article w \n" +
			" where ( w.lastExtUpdate < ?1 " +
			" or w.lastExtUpdate is null ) \n" +
			" and    w.frozen = false " +
			"and    w.dataObjectStatus != ?2 " +
			"order by w.idWork ";
	
	
	private DataObjectDAO dataObjectDAO;
	private int bufferSize;
	private int updatePeriodInDays;
	
	
	List<Integer> workIdsBuffer;
	int bufferIndex;
	
	ArticleIterator(DataObjectDAO dataObjectDAO, int bufferSize, int updatePeriodInDays){
		this.dataObjectDAO = dataObjectDAO;
		this.bufferSize = bufferSize;
		this.updatePeriodInDays = updatePeriodInDays;
	}
	
	@Override
	public boolean hasNext() {
		if (!isBufferEnd())
				return true;
		
		// A refill happens here, so a plain hasNext call can hit the database.
		fillBuffer();
		return !CollectionUtils.isEmpty(workIdsBuffer);
	}

	@Override
	public Integer next() {
		// Goes through hasNext so that a call to next without a prior hasNext still refills the
		// buffer when needed.
		if (!hasNext())
			throw new NoSuchElementException();
		
		Integer nextIdWork = workIdsBuffer.get(bufferIndex);
		bufferIndex++;
		return nextIdWork;
	}

	private boolean isBufferEnd(){
		// Before the first refill there is no buffer, so the first hasNext always queries.
		if (workIdsBuffer == null)
			return true;
		
		return bufferIndex >= workIdsBuffer.size() -1;
	}

	private void fillBuffer() {
		// With updatePeriodInDays = 30, only articles last updated more than 30 days before this
		// refill qualify.
		Date updateOlderThan = DateUtils.addDays(new Date(), -updatePeriodInDays);
		workIdsBuffer = dataObjectDAO.findByHQLmax(GET_NEXT_ARTICLES_HQL, bufferSize, updateOlderThan, DataObject.DataObjectStatus.DELETED); 
		
		bufferIndex = 0;
	}
	
	@Override
	public void remove() {
		// The iterator is read-only; removal is not supported.
		throw new NotImplementedException();
	}

}
