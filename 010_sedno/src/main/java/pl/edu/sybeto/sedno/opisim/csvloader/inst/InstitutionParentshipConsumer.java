/*
 * Parses each text line with the injected function into an AddInstitutionParentshipRq and passes
 * it straight to the parentship repository, one record per consume call, with no state kept
 * between lines.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;
import pl.edu.sybeto.sedno.opisim.services.addinstpar.AddInstitutionParentshipRepo;
import pl.edu.sybeto.sedno.opisim.services.addinstpar.AddInstitutionParentshipRq;

public class InstitutionParentshipConsumer implements Consumer<String> {
	private final Function<String, AddInstitutionParentshipRq> lineParser;
	private final AddInstitutionParentshipRepo addInstitutionParentshipRepo;


	public InstitutionParentshipConsumer(
			Function<String, AddInstitutionParentshipRq> lineParser,
			AddInstitutionParentshipRepo addInstitutionParentshipRepo) {
		this.addInstitutionParentshipRepo = addInstitutionParentshipRepo;
		this.lineParser = lineParser;
	}


	@Override
	public void consume(String t) {
		// Parsing runs before the repository call, so a line the parser rejects with an exception
		// writes nothing.
		addInstitutionParentshipRepo.addInstitutionParentship(this.lineParser.apply(t));
	}

}
