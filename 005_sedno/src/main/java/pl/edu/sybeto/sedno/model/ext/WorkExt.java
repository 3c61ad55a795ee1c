/*
 * Wraps a Work entity and adds query helpers and editing operations over its contributions, work
 * institutions, affiliations, quests and identifiers. Lookups scan the work's lists in order and
 * return the first match or null. The insert methods reuse the first empty slot that
 * CollectionUtil reports before falling back to appending, then renumber the list.
 * prepareForMarshalling attaches virtual properties (external ids, linking ids, characteristics)
 * to the work and its children in a fixed order. The institution and employee filters delegate
 * hierarchy and affiliation checks to Institution and to each contribution's ext object.
 */
package pl.edu.sybeto.sedno.model.ext;

import com.google.common.base.CaseFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

public class WorkExt implements Serializable {

    /**
     * Shared with subclasses such as ArticleExt; every method reads or edits the lists returned by
     * this work's getters.
     */
    protected Work work;

    public WorkExt(Work work) {
        this.work = work;
    }

    /**
     * @return list of types for which the work does not have identifiers yet
     */
    public List<WorkIdentifierType> getAvailableIdentifierTypes() {
        WorkIdentifierType[] allIdentifierTypes = WorkIdentifierType.values();
        List<WorkIdentifierType> availableIdentifierTypes = new ArrayList<WorkIdentifierType>();
        for (WorkIdentifierType identifierType : allIdentifierTypes) {
            if (work.getIdentifier(identifierType) == null) {
                availableIdentifierTypes.add(identifierType);
            }
        }
        return availableIdentifierTypes;
    }

    @Transient
    public boolean isArticle() {
        return work.getWorkType().equals(WorkType.ARTICLE);
    }

    public boolean isBook() {
        return work.getWorkType().equals(WorkType.BOOK);
    }

    public boolean isChapter() {
        return work.getWorkType().equals(WorkType.CHAPTER);
    }

    public boolean isThesis() {
        return false; // FIXME: w jaki magiczny sposob okreslic, czy to jest thesis?
    }


    /**
     * @return contributions having any of the given roles
     */
    public List<Contribution> getContributions(ContributorRole... roles) {
        // ArrayUtils.contains matches each contribution's role against the varargs; an empty roles
        // array gives an empty list, and the result keeps the work's contribution order.
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            if (ArrayUtils.contains(roles, contribution.getRole())) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    public List<Contribution> getAuthors() {
        return getContributions(ContributorRole.AUTHOR);
    }

    public List<Contribution> getTranslators() {
        return getContributions(ContributorRole.TRANSLATOR);
    }

    public List<Contribution> getEditors() {
        return getContributions(ContributorRole.EDITOR);
    }

    public List<Contribution> getReviewers() {
        return getContributions(ContributorRole.REVIEWER);
    }

    public List<Contribution> getSupervisors() {
        return getContributions(ContributorRole.SUPERVISOR);
    }

    public void moveContribution(final int contributionIndex, final int step) {
        // After the positional move, the work reorders its contributions so their order follows
        // the new list positions.
        CollectionUtil.moveElement(work.getContributions(), contributionIndex, step);
        work.reorderContributions();
    }

    public void moveWorkInstitution(final int workInstitutionIndex, final int step) {
        // Work institutions are renumbered through CollectionUtil.reorder rather than a method on
        // the work.
        CollectionUtil.moveElement(work.getWorkInstitutions(), workInstitutionIndex, step);
        CollectionUtil.reorder(work.getWorkInstitutions());
    }

    /**
     * A null person returns null before the scan, so contributions that have no person are never
     * matched; otherwise the first contribution whose person equals the argument wins.
     */
    public Contribution getContribution(Person person) {
        if (person == null) {
            return null;
        }
        for (Contribution contribution : work.getContributions()) {
            if (person.equals(contribution.getPerson())) {
                return contribution;
            }
        }
        return null;
    }

    public WorkInstitution getWorkInstitution(Institution institution) {
        if (institution == null) {
            return null;
        }
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (institution.equals(workInstitution.getInstitution())) {
                return workInstitution;
            }
        }
        return null;
    }

    /**
     * Entries with no institution are skipped; duplicates are kept, and the order follows the
     * work's list.
     */
    public List<Institution> getInstitutions() {
        List<Institution> institutions = Lists.newArrayList();
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getInstitution() == null) {
                continue;
            }
            institutions.add(workInstitution.getInstitution());
        }
        return institutions;
    }

    /**
     * @return WorkInstitution, which has specified gui code, or null
     */
    public WorkInstitution getWorkInstitution(int guiCode) {
        // Matches on the code held by each work institution's ext object and returns the first
        // hit.
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getExt().getGuiCode() == guiCode) {
                return workInstitution;
            }
        }
        return null;
    }

    /**
     * Zwraca WorkInstitution, ktora ma specified id, lub null.
     */
    public WorkInstitution getWorkInstitutionById(int workInstitutionId) {
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getIdWorkInstitution() == workInstitutionId) {
                return workInstitution;
            }
        }
        return null;
    }

    /**
     * Zwraca WorkInstitution, ktora ma Institution dla id. Jesli nie znajdzie to null.
     */
    public WorkInstitution getWorkInstitutionByInstitutionId(int institutionId) {
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // isAssignedToInstitution is checked first so getInstitution() is not dereferenced for
            // unassigned entries.
            if (workInstitution.isAssignedToInstitution() && workInstitution.getInstitution().getIdInstitution() == institutionId) {
                return workInstitution;
            }
        }
        return null;
    }

    public WorkInstQuest getWorkInstQuestById(int workInstQuestId) {
        for (WorkInstQuest workInstQuest : work.getWorkInstQuests()) {
            if (workInstQuest.getIdWorkInstQuest() == workInstQuestId) {
                return workInstQuest;
            }
        }
        return null;
    }

    /**
     * Resolves the entry's institution, or its ancestor, through
     * getInstitutionOrAncestorWithQuest2013UnitType, then asks the work for the WorkInstQuest of
     * that unit. Returns null when the entry is unassigned or no such unit exists.
     */
    public WorkInstQuest getWorkInstQuestForInstOrAncestor(WorkInstitution workInstitution) {
        if (!workInstitution.isAssignedToInstitution()) {
            return null;
        }

        Institution mainInstitution = workInstitution.getInstitution().getInstitutionOrAncestorWithQuest2013UnitType();
        if (mainInstitution == null) {
            return null;
        }

        return work.getWorkInstQuest(mainInstitution);
    }

    public Set<Institution> getInstitutionsOrAncestorsWithQuest2013UnitType() {
        // A set removes duplicates: two work institutions under the same resolved unit contribute
        // one element, as judged by Institution's equals and hashCode.
        Set<Institution> mainInstitutions = new HashSet<>();

        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getInstitution() == null) {
                continue;
            }
            Institution mainInstitution = workInstitution.getInstitution().getInstitutionOrAncestorWithQuest2013UnitType();
            if (mainInstitution != null) {
                mainInstitutions.add(mainInstitution);
            }
        }

        return mainInstitutions;
    }

    /**
     * Zwraca Affiliation na podstawie idaffiliation.
     */
    public Affiliation getAffiliationById(int affiliationId) {
        // Nested scan over each work institution's read-only affiliation list; the first
        // affiliation with the id wins.
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            for (Affiliation affiliation : workInstitution.getAffiliationsRO()) {
                if (affiliation.getIdAffiliation() == affiliationId) {
                    return affiliation;
                }
            }
        }
        return null;
    }

    /**
     * Zwraca Affiliation na podstawie workInstitutionId i contributionId.
     */
    public Affiliation getAffiliation(int workInstitutionId, int contributionId) {
        // Narrows the search to one work institution first, then matches the affiliation by its
        // contribution's id.
        WorkInstitution workInstitution = getWorkInstitutionById(workInstitutionId);
        if (workInstitution == null) {
            return null;
        }
        for (Affiliation affiliation : workInstitution.getAffiliationsRO()) {
            if (affiliation.getContribution().getIdContribution() == contributionId) {
                return affiliation;
            }
        }
        return null;
    }

    public void insertContributor(Contribution contribution) {
        // The returned index is -1 when no empty element exists. Example: for [A, empty, C], B
        // goes to index 1, is linked back to the work, and the list is reordered; for [A, C],
        // addContributor appends it.
        int firstEmptyElementIndex = CollectionUtil.getFirstEmptyElementIndex(work.getContributions());
        if (firstEmptyElementIndex > -1) {
            work.getContributions().set(firstEmptyElementIndex, contribution);
            contribution.setWork(work);
            work.reorderContributions();
        } else {
            work.addContributor(contribution);
        }
    }

    public void insertAllContributors(List<Contribution> contributionList) {

        // Working copy, so the caller's list is not modified when placed contributions are removed
        // from it.
        List<Contribution> addContributions = new ArrayList<Contribution>(contributionList); //kopia listy contribution
        // Iterates over a second copy because addContributions shrinks inside the loop; removing
        // from the list being iterated would break the iteration.
        for (Contribution contribution : new ArrayList<Contribution>(addContributions)) {

            int firstEmptyElementIndex = CollectionUtil.getFirstEmptyElementIndex(work.getContributions());
            if (firstEmptyElementIndex > -1) {
                work.getContributions().set(firstEmptyElementIndex, contribution);
                contribution.setWork(work);
                addContributions.remove(contribution);
            } else {
                // Once no empty slot is left, all contributions not yet placed are appended in one
                // call and the loop stops. Example: two empty slots and four incoming gives two
                // placed in slots and two appended.
                work.addAllContributors(addContributions);
                break;
            }
        }
        // Reordering runs once at the end, for both the slot-filling and the append paths.
        work.reorderContributions();
    }

    public void insertWorkInstitution(WorkInstitution workInsitution) {
        // Follows the same empty-slot-then-append pattern as insertContributor, with renumbering
        // by CollectionUtil.reorder.
        int firstEmptyElementIndex = CollectionUtil.getFirstEmptyElementIndex(work.getWorkInstitutions());
        if (firstEmptyElementIndex > -1) {
            work.getWorkInstitutions().set(firstEmptyElementIndex, workInsitution);
            workInsitution.setWork(work);
            CollectionUtil.reorder(work.getWorkInstitutions());
        } else {
            work.addWorkInstitution(workInsitution);
        }
    }

    public void enableConference(boolean enable) {
        if (enable) {
            // Enabling always installs a new empty Conference, replacing any conference the work
            // already had.
            work.setConference(new Conference());
        } else {
            work.setConference(null);
        }
    }

    /**
     * Called just before the model object is marshalled to a file.
     */
    public void prepareForMarshalling() {
        // Ids are exposed first, then linking ids, then characteristics; each step only sets
        // virtual properties on the work or its children.
        exposePbnIds();
        createLinkingIds();
        gatherCharacteristics();
    }

    /**
     * Nadaje kolejnym instytucjom pracy sztuczne identyfikatory "xmlId".
     */
    private void createLinkingIds() {
        // The counter advances for every work institution, including ones without an institution,
        // giving "_1", "_2", … in list order.
        int affId = 1;
        for (WorkInstitution wi : work.getWorkInstitutions()) {
            wi.setVirtualProperty("xmlId", "_" + affId++);
        }
    }

    protected void exposePbnIds() {
        // The work itself gets one PBN identifier built from its own id.
        work.setVirtualProperty("xmlExtIds", Collections.singleton(new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), String
                .valueOf(work.getIdWork()))));

        for (Contribution c : work.getContributions()) {
            Person p = c.getPerson();
            // Contributions without a person get no xmlExtIds property.
            if (p == null) {
                continue;
            }
            // Each linked person gets two identifiers: PBN from the person id and OPI from the
            // person's opi id.
            c.setVirtualProperty("xmlExtIds", Sets.newHashSet(new ExternalIdentifierDTO[] {
                    new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), String.valueOf(p.getIdPerson())),
                    new ExternalIdentifierDTO(StandardSourceSystem.OPI.getItem(), p.getOpiId()) }));
        }

        for (WorkInstitution wi : work.getWorkInstitutions()) {
            Institution i = wi.getInstitution();
            // As with contributions, entries without an institution are skipped and get no
            // xmlExtIds.
            if (i == null) {
                continue;
            }
            wi.setVirtualProperty("xmlExtIds", Collections.singleton(new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), String
                    .valueOf(i.getIdInstitution()))));
        }

    }

    /**
     * Zbiera różne mozliwe charakterystyki dla publikacji: atrybuty publikacji + recenzowane
     */
    private void gatherCharacteristics() {

        List<String> cs = Lists.newArrayList();

        for (PublicationAttribute pa : work.getPublicationAttributes()) {
            // Each attribute code is converted from UPPER_UNDERSCORE to lower-hyphen form, e.g.
            // "SOME_CODE" becomes "some-code".
            cs.add(CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_HYPHEN, pa.getCode()));
        }

        if (work.isReviewed()) {
            cs.add("peer-reviewed");
        }
        // The property is set only when at least one characteristic exists, so an empty result
        // leaves any earlier value in place.
        if (!cs.isEmpty()) {
            work.setVirtualProperty("characteristics", cs);
        }
    }

    public boolean hasDescendantOrEqualWorkInstitutionOf(Institution institution) {
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // Returns true at the first assigned work institution whose institution equals the
            // argument or lies below it.
            if (workInstitution.isAssignedToInstitution() && workInstitution.getInstitution().isEqualOrDescendantOf(institution)) {
                return true;
            }
        }
        return false;
    }

    public List<WorkInstitution> getEqualOrDescendantWorkInstitutions(Institution baseInstitution) {
        List<WorkInstitution> workInstitutions = Lists.newArrayList();
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.isAssignedToInstitution() && workInstitution.getInstitution().isEqualOrDescendantOf(baseInstitution)) {
                workInstitutions.add(workInstitution);
            }
        }
        return workInstitutions;
    }

    public void setDoiIdentifier(String doiId) {
        // StringUtils.isEmpty treats null and "" alike, so either one removes the DOI; any other
        // value replaces the existing DOI or adds one.
        if (StringUtils.isEmpty(doiId)) {
            work.removeIdentifier(WorkIdentifierType.DOI);
        } else {
            work.changeOrAddIdentifier(WorkIdentifierType.DOI, doiId);
        }
    }

    public String getDoiIdentifier() {
        // Returns the identifier's value, or null when the work has no DOI.
        WorkIdentifier doi = work.getIdentifier(WorkIdentifierType.DOI);
        if (doi != null) {
            return doi.getValue();
        } else {
            return null;
        }
    }

    public void setNukatIdentifier(String nukatId) {
        // Same rule as the DOI setter: null or "" removes the NUKAT identifier, anything else
        // replaces or adds it.
        if (StringUtils.isEmpty(nukatId)) {
            work.removeIdentifier(WorkIdentifierType.NUKAT_ID);
        } else {
            work.changeOrAddIdentifier(WorkIdentifierType.NUKAT_ID, nukatId);
        }
    }

    public String getNukatIdentifier() {
        WorkIdentifier doi = work.getIdentifier(WorkIdentifierType.NUKAT_ID);
        if (doi != null) {
            return doi.getValue();
        } else {
            return null;
        }
    }

    public boolean hasAnyConfirmedWorkInstitution() {
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.isConfirmed()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyConfirmedContribution() {
        for (Contribution contribution : work.getContributions()) {
            if (contribution.isConfirmed()) {
                return true;
            }
        }
        return false;
    }

    public boolean isConfirmed() {
        // A work counts as confirmed when at least one work institution or one contribution is
        // confirmed.
        return hasAnyConfirmedWorkInstitution() || hasAnyConfirmedContribution();
    }

    public boolean hasMainAffiliationToInstOrDescendant(Institution institution) {
        for (Contribution contribution : work.getContributions()) {
            // Each contribution's ext object decides; the scan stops at the first true.
            if (contribution.getExt().hasMainAffiliationToInstOrDescendant(institution)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ustawia flage affiliationMain na false dla instytucji z kontybucji tej pracy
     */
    public void resetMainAffiliationFlags(Institution institution) {
        for (Contribution contribution : work.getContributions()) {
            // Delegates the reset to every contribution's ext object for the given institution.
            contribution.getExt().resetMainAffiliationFlags(institution);
        }
    }

    /**
     * @return contributions of employee type to given institution or its descendant
     */
    public List<Contribution> getEmployeeContributions(Institution institution) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            if (contribution.getExt().isAffiliatedAsEmployeeToInstOrDescendant(institution)) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return contributions of given roles and of employee type to given institution or its descendant
     */
    public List<Contribution> getEmployeeContributions(Institution institution, ContributorRole... roles) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            if (contribution.getExt().isAffiliatedAsEmployeeToInstOrDescendant(institution, roles)) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return contributions of not employee type to given institution or its descendant
     */
    public List<Contribution> getNotEmployeeContributions(Institution institution) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            if (contribution.getExt().isAffiliatedAsNotEmployeeToInstOrDescendant(institution)) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return contributions of not employee or of unknown type to given institution or its descendant or not affiliated
     */
    public List<Contribution> getNotEmployeeAndOtherContributions(Institution institution) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            // Keeps contributions not affiliated to the institution or its descendants at all,
            // plus those affiliated as non-employees; only employee-type affiliations are left
            // out.
            if (!contribution.getExt().isAffiliatedToInstOrDescendant(institution)
                    || contribution.getExt().isAffiliatedAsNotEmployeeToInstOrDescendant(institution)) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return contributions of given roles and of not employee type to given institution or its descendant
     */
    public List<Contribution> getNotEmployeeContributions(Institution institution, ContributorRole... roles) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            if (contribution.getExt().isAffiliatedAsNotEmployeeToInstOrDescendant(institution, roles)) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return contributions of given roles and of not employee or of unknown type to given institution or its descendant or not affiliated
     */
    public List<Contribution> getNotEmployeeAndOtherContributions(Institution institution, ContributorRole... roles) {
        List<Contribution> contributions = Lists.newArrayList();
        for (Contribution contribution : work.getContributions()) {
            // The role filter is applied first, then the same not-affiliated-or-non-employee test
            // as the single-argument overload.
            if (ArrayUtils.contains(roles, contribution.getRole())
                    && (!contribution.getExt().isAffiliatedToInstOrDescendant(institution) || contribution.getExt()
                    .isAffiliatedAsNotEmployeeToInstOrDescendant(institution))) {
                contributions.add(contribution);
            }
        }
        return contributions;
    }

    /**
     * @return numer of contributions with role author
     */
    public int getNumberOfAuthors() {
        return getContributions(ContributorRole.AUTHOR).size();
    }

    /**
     * @return numer of contributions with affiliation to institution (or its ancestor) and with specified contributionRole
     */
    public int getNumberOfInstContributors(Institution institution, ContributorRole contributorRole) {
        int numberOfContributors = 0;
        // Counts contributions for which hasAffiliationToInstOrAncestor holds; a null role counts
        // every role. Example: three contributions, two affiliated, one of those an author, gives
        // 1 for AUTHOR and 2 for null.
        for (Contribution c : work.getContributions()) {
            if (c.hasAffiliationToInstOrAncestor(institution)
                    && (contributorRole == null || c.getRole().equals(contributorRole))) {
                numberOfContributors++;
            }
        }
        return numberOfContributors;
    }

    public boolean isIndexedInWebOfScience() {
        // equals is called on the constant, so a work with no index value yields false.
        return AcademicCitationIndex.WEB_OF_SCIENCE.equals(work.getIndexedIn());
    }
}
