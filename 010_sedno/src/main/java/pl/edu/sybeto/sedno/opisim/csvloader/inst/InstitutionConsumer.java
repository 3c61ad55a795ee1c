/*
 * Parses each text line with the injected function into an AddInstitutionRq and passes it straight
 * to the institution repository; nothing is buffered, so each consume call writes one record.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;
import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRepo;
import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRq;

public class InstitutionConsumer implements Consumer<String> {
	private final Function<String, AddInstitutionRq> lineParser;
	private final AddInstitutionRepo addInstitutionRepo;
	
	
	public InstitutionConsumer(Function<String, AddInstitutionRq> lineParser, AddInstitutionRepo addInstitutionRepo) {
		this.addInstitutionRepo = addInstitutionRepo;
		this.lineParser = lineParser;
	}

	@Override
	public void consume(String t) {
		// A parser exception skips the repository call for that line.
		addInstitutionRepo.addInstitution(this.lineParser.apply(t));
	}

}
