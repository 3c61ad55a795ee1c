/*
 * Builds one row per publication year in a range, holding the number of distinct active works
 * confirmed for the institution or its children. It can also keep only works whose journal has a
 * score in the requested list segment for that same year. The range is expanded with PostgreSQL
 * generate_series and left-joined to works, and the rows are converted into (year, count) pairs.
 */
package pl.edu.sybeto.sedno.service.series.generator;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.series.SeriesData;
import pl.edu.sybeto.sedno.services.series.request.InstWorkCountPerYearSeriesRequest;

/**
 * {@link SeriesGenerator} which is used for generating series related to the total human-approved Works
 * in the parametrized institution's scope. This scope includes "subordinate" institutions.
 * 
 * 
 */
public class InstWorkCountPerYearSeriesGenerator implements SeriesGenerator<InstWorkCountPerYearSeriesRequest, Pair<Integer, Integer>>{

	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	
	@Override
	public SeriesData<Pair<Integer, Integer>> generateSeries(InstWorkCountPerYearSeriesRequest seriesRequest) {
	
		Integer yearFrom = seriesRequest.getPublicationYearFrom();
		Integer yearTo = seriesRequest.getPublicationYearTo();
		// Missing bounds get defaults: yearTo becomes the current year, and yearFrom becomes nine
		// years before yearTo. A yearTo of Y therefore gives the ten years Y-9 to Y inclusive.
		if(yearTo==null){
			yearTo = new LocalDate().getYear();
		}
		if(yearFrom==null){
			yearFrom = yearTo-9;
		}
		
		String sql = " select distinct aYear, count(distinct work.id_work) numberOfWorks ";
		// A work falls into a year when the first four characters of publication_date equal the
		// year as text. The ''||aYear expression turns the integer into text for this comparison.
		sql += " from generate_series("+yearFrom+", "+yearTo+", 1) aYear "+
			" left join sdc_work work "+
			" on substring(work.publication_date from 1 for 4) = ''||aYear " +
			" and work.data_object_status='ACTIVE' ";

		// The journal filter is added to the LEFT JOIN's ON clause, not to a WHERE clause, so
		// years with no matching works are still kept.
		if(seriesRequest.getJournalScoreListSegment()!=null){
			sql += 	" and exists (select * "+
				" from sdc_journal journal " +
				" join sdc_journal_score journalScore  " +
				"  on journal.id_journal = journalScore.fk_journal " +
				" and ''||journalScore.year = substring(work.publication_date from 1 for 4) " + //score of the publication year
				" and journalScore.segment = :segment " +
				" and work.fk_journal = journal.id_journal) ";
		}
		
		// This condition is also part of the ON clause. A year with no qualifying work joins to
		// NULL, and count(distinct work.id_work) ignores NULLs, so that year appears with 0.
		sql += " and exists (select * "+
				" from sdc_work_institution workInstitution "+
				" where work.id_work = workInstitution.fk_work " + //institutions
				" and workInstitution.fk_institution in (:institutionIds) "+ 
				" and workInstitution.is_confirmed = true ) group by aYear ";
		sql += " order by aYear ";
		
		
		
		Map<String, Object> params = Maps.newHashMap();
		
		List<Integer> institutionIds = institutionRepository.getInstitutionAndChildrenIds(seriesRequest.getInstitutionId());
		params.put("institutionIds", institutionIds);
		// The segment is bound by its enum name, and only when the :segment placeholder was added
		// to the SQL above.
		if(seriesRequest.getJournalScoreListSegment()!=null) params.put("segment", seriesRequest.getJournalScoreListSegment().name());
		
		List<Object[]> list = dataObjectDAO.findBySqlNamedParams(sql, params);

		// The converter expects the native query to return an Integer year and a BigInteger count.
		return ListToSeriesDataConverter.convertFromListOfIntBigIntArr(list);
	}


	@Override
	public Class<InstWorkCountPerYearSeriesRequest> getImplementedSeriesRequestClass() {
		return InstWorkCountPerYearSeriesRequest.class;
	}
	
}
