/*
 * Derives display values and affiliation tests from one contribution: the contributor's full name,
 * affiliations ordered by work-institution position, and whether the contributor is affiliated to
 * an institution or any of its descendants. The affiliation checks build on
 * getAffiliationsToInstOrDescendant, which skips affiliations whose work institution has no
 * institution. Variants then narrow the matches to main or employee affiliations, or to given
 * contributor roles. resetMainAffiliationFlags changes data, marking a sole matching affiliation
 * as main. A list of integer GUI codes is also carried alongside.
 */
package pl.edu.sybeto.sedno.model.ext;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;

public class ContributionExt implements Serializable {
    private Contribution contribution;
	/**
	 * Starts empty; the getter recreates it if the setter stored null, so the getter never returns
	 * null.
	 */
	private List<Integer> workInstitutionGuiCodes = Lists.newArrayList();


    public ContributionExt(Contribution contribution) {
        this.contribution = contribution;
    }

	public List<Integer> getWorkInstitutionGuiCodes() {
		if (this.workInstitutionGuiCodes == null) {
			this.workInstitutionGuiCodes = Lists.newArrayList();
		}
		return workInstitutionGuiCodes;
	}

    public String getContributorFullName() {
        // A missing first name drops the separating space too, e.g. first "Anna", last "Nowak"
        // gives "Anna Nowak", first null gives "Nowak".
        return (contribution.getContributorFirstName() == null ? "" : (contribution.getContributorFirstName() + " ")) + contribution.getContributorLastName();
    }

    public List<Affiliation> getSortedAffiliationsList() {
        Ordering<Affiliation> ord = new Ordering<Affiliation>() {
            @Override
            public int compare(Affiliation t, Affiliation t1) {
                // Orders ascending by position, e.g. positions 3, 1, 2 come out as 1, 2, 3.
                return t.getWorkInstitution().getPosition() - t1.getWorkInstitution().getPosition();
            }
        };

        // Returns a new immutable list; the contribution's own list keeps its order.
        return ord.immutableSortedCopy(contribution.getAffiliationsUnmodifiable());
    }

    public boolean hasMainAffiliationToInstOrDescendant(Institution institution) {
        for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
            Institution affInstitution = affiliation.getWorkInstitution().getInstitution();

            if (affInstitution == null) {
                continue;
            }

            // The same affiliation must both match the institution and be main; a main affiliation
            // elsewhere plus a non-main match gives false.
            if (affInstitution.isEqualOrDescendantOf(institution) && affiliation.isMain()) {
                return true;
            }

        }
        return false;
    }

	public List<Affiliation> getAffiliationsToInstOrDescendant(Institution institution) {
		List<Affiliation> affiliations = Lists.newArrayList();

		for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
			Institution affInstitution = affiliation.getWorkInstitution().getInstitution();

			if (affInstitution == null) {
				continue;
			}

			if (affInstitution.isEqualOrDescendantOf(institution)) {
				affiliations.add(affiliation);
			}
		}

		return affiliations;
	}

	public boolean isAffiliatedToInstOrDescendant(Institution institution) {
        return getAffiliationsToInstOrDescendant(institution).size() > 0;
    }

	public boolean isAffiliatedAsEmployeeToInstOrDescendant(Institution institution) {
		for (Affiliation affiliation : getAffiliationsToInstOrDescendant(institution)) {
			if (affiliation.isEmployee()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAffiliatedAsMainToInstOrDescendant(Institution institution) {
		for (Affiliation affiliation : getAffiliationsToInstOrDescendant(institution)) {
			if (affiliation.isMain()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called with no roles, the contains test fails and the result is false.
	 */
	public boolean isAffiliatedAsEmployeeToInstOrDescendant(Institution institution, ContributorRole... roles) {
		return ArrayUtils.contains(roles, contribution.getRole())
            && isAffiliatedAsEmployeeToInstOrDescendant(institution);
    }

	public boolean isAffiliatedAsNotEmployeeToInstOrDescendant(Institution institution) {
		// True when at least one affiliation matches but none of the matches is an employee one,
		// e.g. two matches, neither employee, gives true.
		return isAffiliatedToInstOrDescendant(institution) && ! isAffiliatedAsEmployeeToInstOrDescendant(institution);
	}

	/**
	 * Same test as the overload above, first requiring the contribution's role to be one of the
	 * given roles.
	 */
	public boolean isAffiliatedAsNotEmployeeToInstOrDescendant(Institution institution, ContributorRole... roles) {
		return ArrayUtils.contains(roles, contribution.getRole()) && isAffiliatedToInstOrDescendant(institution) && ! isAffiliatedAsEmployeeToInstOrDescendant(institution);
	}

    public void resetMainAffiliationFlags(Institution institution) {
        // only a single affiliation is marked as main, and only if it points to the institution or a descendant
        if(CollectionUtils.isEmpty(contribution.getAffiliationsUnmodifiable()) || contribution.getAffiliationsUnmodifiable().size() > 1) {
            return;

        }

        Affiliation theOnlyAffiliation = contribution.getAffiliationsUnmodifiable().get(0);

        Institution affInstitution = theOnlyAffiliation.getWorkInstitution().getInstitution();

        if (affInstitution == null) {
            return ;
        }

        // Only sets the flag; an affiliation outside the institution keeps whatever flag it
        // already had.
        if (affInstitution.isEqualOrDescendantOf(institution)) {
            theOnlyAffiliation.markMain();
        }

    }

	public void setWorkInstitutionGuiCodes(List<Integer> workInstitutionGuiCodes) {
		this.workInstitutionGuiCodes = workInstitutionGuiCodes;
	}
}
