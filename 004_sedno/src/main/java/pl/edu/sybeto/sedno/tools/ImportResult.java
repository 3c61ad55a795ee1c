/*
 * Collects per-unit import counts into a list that add can merge across importers, then sums the
 * counts or logs them as one report.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportResult {

	/**
	 * Messages are logged under the DataBootstrap logger name, not under this class's name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DataBootstrap.class);
	
	private List<UnitResult> results; 
	
	public ImportResult(){
		this.results = new ArrayList<UnitResult>();
	}
	
	public ImportResult(String unit, int imported) {
		this.results = new ArrayList<UnitResult>();
		results.add(new UnitResult(unit, imported, 0));
	}

	public ImportResult(String unit, int imported, int errors) {
		this.results = new ArrayList<UnitResult>();
		results.add(new UnitResult(unit, imported, errors));
	}

	/**
	 * Sums only imported counts: for units (A, 10 imported, 2 errors) and (B, 5, 0) it returns 15.
	 */
	public int getImported() {
		int i = 0;
		for (UnitResult r : results) {
			i += r.imported;
		}
		return i;
	}

	public List<UnitResult> getResults() {
		return this.results;
	}

	/**
	 * Appends the other result's UnitResult objects themselves, so both results then share those
	 * objects.
	 */
	public void add(ImportResult result) {
		this.results.addAll(result.results);
	}

	public void print() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("ImportResult: \n");
        for (UnitResult r : results) {
        	// Unit names are right-padded to 22 characters so the counts line up in the log.
        	buf.append(".. " + StringUtils.rightPad(r.unit,22) + " : " + r.imported + " imported, errors:" + r.errors + "\n");
        }
		logger.info(buf.toString());
	}

	public class UnitResult {

		String unit;

		int imported;

		int errors;

		public UnitResult(String unit, int imported, int errors) {
			this.unit = unit;
			this.imported = imported;
			this.errors = errors;
		}

	}
}
