/*
 * Parses each text line with the injected function into an AddEmploymentRequest and hands it
 * straight to the repository, one record per call, keeping no state between calls.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.empl;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;
import pl.edu.sybeto.sedno.opisim.services.addempl.AddEmploymentRepo;
import pl.edu.sybeto.sedno.opisim.services.addempl.AddEmploymentRequest;

public class EmploymentConsumer implements Consumer<String> {
	private final Function<String, AddEmploymentRequest> lineParser;
	private final AddEmploymentRepo addEmploymentRepo;
	
	public EmploymentConsumer(
			Function<String, AddEmploymentRequest> lineParser,
			AddEmploymentRepo addEmploymentRepo) {
		this.addEmploymentRepo = addEmploymentRepo;
		this.lineParser = lineParser;
	}

	@Override
	public void consume(String t) {
		// If the parser throws, the repository is never called for that line.
		addEmploymentRepo.addEmploymentRecord(this.lineParser.apply(t));
	}

}
