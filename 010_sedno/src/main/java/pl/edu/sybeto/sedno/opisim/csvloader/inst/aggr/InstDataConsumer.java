/*
 * Forwards each ready-made AddInstitutionRq to the institution repository and counts them,
 * printing progress to standard output.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;
import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRepo;
import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRq;

public class InstDataConsumer implements Consumer<AddInstitutionRq> {
	private final AddInstitutionRepo addInstitutionRepo;
	private int consumed;
	
	public InstDataConsumer(AddInstitutionRepo addInstitutionRepo) {
		this.addInstitutionRepo = addInstitutionRepo;
		this.consumed = 0;
	}

	@Override
	public void consume(AddInstitutionRq t) {
		this.addInstitutionRepo.addInstitution(t);
		// The count rises only after the repository call returns, so a record whose insert throws
		// is not counted; the message appears at 1000, 2000 and so on.
		this.consumed++;
		if (this.consumed % 1000 == 0) {
			System.out.println(this.consumed + " records passed to AddInstitutionRepo");
		}
	}
	

}
