package pl.edu.sybeto.sedno.opisim.services.addinstpar;

/**
 * A child institution and its parent institution.
 */
public class AddInstitutionParentshipRq {
	public final Integer childId;
	public final Integer parentId;

	public AddInstitutionParentshipRq(Integer childId, Integer parentId) {
		this.childId = childId;
		this.parentId = parentId;
	}
}
