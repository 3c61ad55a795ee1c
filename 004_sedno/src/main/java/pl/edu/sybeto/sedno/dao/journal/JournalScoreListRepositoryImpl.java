/*
 * Reads journal score lists through the injected DataObjectDAO and orders them along correction
 * chains, where each list may point through getCorrectedList to the list it corrects. The year
 * queries join the yearsH collection and return lists in issue-date order. sortRootDown and
 * splitAndSortRootDown then reorder them so each chain runs from its root down to its newest
 * correction, with a shared visited set so no list is emitted twice.
 */
package pl.edu.sybeto.sedno.dao.journal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.services.JournalScoreListRepository;

public class JournalScoreListRepositoryImpl implements JournalScoreListRepository {
    
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Override
	public JournalScoreList getUninitializedJournalScoreListByIssue(LocalDate journalScoreListYearForScores) {
		return dataObjectDAO.getOneByParameter(JournalScoreList.class, "issueDate", journalScoreListYearForScores);
	}

	/**
	 * Calls getYears only for its effect on the loaded entity and discards the value; a null
	 * lookup result is returned unchanged.
	 */
	public JournalScoreList getInitializedJournalScoreListByIssue(LocalDate journalScoreListYearForScores){
		JournalScoreList jsl = getUninitializedJournalScoreListByIssue(journalScoreListYearForScores);
		if (jsl != null) {
			jsl.getYears();
		}
		return jsl;
	}
	
	public JournalScoreList getActiveList(int year) {
		String hql = "SELECT jsl FROM JournalScoreList jsl JOIN jsl.yearsH year WHERE year IN (?1) AND jsl.type = 'LIST' ORDER BY jsl.issueDate";
		List<JournalScoreList> jsls = dataObjectDAO.findByHQL(hql, year);
		// At most one LIST-type entry may cover a year: more than one raises SednoSystemException,
		// and none returns null.
		if (jsls.size() > 1) throw new SednoSystemException("Zbyd dużo wykazów ważnych w jednym roku.");
		return jsls.size() == 0 ? null: jsls.get(0);
	}

	
	public List<JournalScoreList> getActiveCorrections(int year) {
		String hql = "SELECT jsl FROM JournalScoreList jsl JOIN jsl.yearsH year WHERE year IN (?1) AND jsl.type = 'CORRECTION' ORDER BY jsl.issueDate";
		return dataObjectDAO.findByHQL(hql, year);
	}

	@Override
	public List<JournalScoreList> getAllActiveListsAndCorrections(int year) {
		String hql = "SELECT jsl FROM JournalScoreList jsl JOIN jsl.yearsH year WHERE year IN (?1) ORDER BY jsl.issueDate";
		List<JournalScoreList> jsls = dataObjectDAO.findByHQL(hql, year);
		return sortRootDown(jsls);
	}
	
	public List<List<JournalScoreList>> getJournalScoreListsSorted() {
		String hql = "SELECT jsl FROM JournalScoreList jsl ORDER BY jsl.issueDate";
		List<JournalScoreList> jsls = dataObjectDAO.findByHQL(hql);
		return splitAndSortRootDown(jsls);
	}
	
	/**
	 * Example: C corrects B, which corrects A. Input [A, B, C] gives [A], then [B] (stopping at
	 * visited A), then [C], so the result is [A, B, C]. Input [C] alone gives listUp [C, B, A],
	 * reversed to [A, B, C].
	 */
	private List<JournalScoreList> sortRootDown(List<JournalScoreList> jsls) {
		Set<JournalScoreList> visited = Sets.newHashSet();
		List<JournalScoreList> result = Lists.newArrayList();
		for (JournalScoreList jsl: jsls) {
			if (!visited.contains(jsl)) {
				result.addAll(Lists.reverse(listUp(jsl, visited)));
			}
		}
		return result;
	}
	
	private List<List<JournalScoreList>> splitAndSortRootDown(List<JournalScoreList> jsls) {
		Set<JournalScoreList> visited = Sets.newHashSet(); //wykazy
		List<List<JournalScoreList>> results = Lists.newArrayList();
		Map<Integer, List<JournalScoreList>> bucket = Maps.newHashMapWithExpectedSize(jsls.size()); //list id -> group the list belongs to
		
		for (JournalScoreList jsl: jsls) {
			if (!visited.contains(jsl)) {
				List<JournalScoreList> tail = Lists.reverse(listUp(jsl, visited));
				// listUp stops only at null or at an already visited list, so a non-null father
				// was put in bucket by an earlier iteration and its group is found.
				JournalScoreList fatherTail = tail.get(0).getCorrectedList();
				if (fatherTail != null) {
					List<JournalScoreList> list = bucket.get(fatherTail.getIdJournalScoreList());
					// The group list is shared by reference with results and with every bucket
					// entry, so appending here extends the group already returned.
					list.addAll(tail);
					for (JournalScoreList e : tail) {
						bucket.put(e.getIdJournalScoreList(), list);
					}
				}  else {
					List<JournalScoreList> newList = Lists.newArrayList(tail);
					results.add(newList);
					for (JournalScoreList e : tail) {
						bucket.put(e.getIdJournalScoreList(), newList);
					}
				}
				
			}
		}
		
		return results;
	}
	
	@Override
	public List<JournalScoreList> listUp(final JournalScoreList e) {
		return listUp(e, new HashSet<JournalScoreList>());
	}
	
	/**
	 * Walks from e toward the root through getCorrectedList and returns e first. It stops at null
	 * or at a list already in visited, adding each new list to visited; a null e gives an empty
	 * list.
	 */
	private List<JournalScoreList> listUp(JournalScoreList e, final Set<JournalScoreList> visited) {
		List<JournalScoreList> result = Lists.newArrayList();
		while (e != null && !visited.contains(e)) {
			visited.add(e);
			result.add(e);
			e = e.getCorrectedList();
		}
		
		return result;
	}
	
}
