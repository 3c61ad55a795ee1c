/*
 * Accumulates statistics about unmatched contributors and affiliations. registerUnmatching records
 * each unmatched object: it counts the object's UnmatchEvent in one of two multisets, chosen by
 * type, and adds its work to the inherited modifiedWorks. add merges another result into this one,
 * and the getters and toString report totals and per-event counts.
 */
package pl.edu.sybeto.sedno.services.work;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.WorkInstitution;

public class UnmatchResult extends AbstractMatchResult {

    /**
     * Multisets keep one count per event, so two USER events and one CASCADE event give size 3 and
     * count(USER) 2.
     */
    private Multiset<UnmatchEvent> contribUnmatched = HashMultiset.create();
    private Multiset<UnmatchEvent> affiliationUnmatched = HashMultiset.create();

    /**
     * Merges in place and returns this, so calls can be chained; the inherited part goes through
     * superAdd.
     */
    public UnmatchResult add(UnmatchResult that) {
        superAdd(that);

        this.contribUnmatched.addAll(that.contribUnmatched);
        this.affiliationUnmatched.addAll(that.affiliationUnmatched);
        return this;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("\n-- UnmatchResult : \n");
        buf.append("modified works: " + modifiedWorks.size() + " \n");

        if (contribUnmatched.size() > 0) {
            buf.append("contributors unmatched : " + getContribUnmatchCount() + "  \n");
            for (UnmatchEvent event : contribUnmatched.elementSet()) {
                buf.append(".. " + event + " : " + getContribUnmatchCount(event) + "\n");
            }
        }

        if (affiliationUnmatched.size() > 0) {
            buf.append("affiliations unmatched : " + getAffiliationUnmatchCount() + "  \n");
            for (UnmatchEvent event : affiliationUnmatched.elementSet()) {
                buf.append(".. " + event + " : " + getAffiliationUnmatchCount(event) + "\n");
            }
        }

        return buf.toString();
    }

    /**
     * The object must already have its match type and matching cleared, otherwise
     * IllegalStateException is thrown. Only Contribution and WorkInstitution are accepted; any
     * other type throws RuntimeException.
     */
    public void registerUnmatching(Matchable opiBindable, UnmatchEvent event) {
        Preconditions.checkState(opiBindable.getMatchType() == null);
        Preconditions.checkState(opiBindable.getMatching() == null);

        if (opiBindable instanceof Contribution) {
            registerContribUnmatched((Contribution) opiBindable, event);
        } else if (opiBindable instanceof WorkInstitution) {
            regisgerWorkInstitutionUnmatched((WorkInstitution) opiBindable, event);
        } else {
            throw new RuntimeException("unknown type of opiBindable " + opiBindable.getClass());
        }
    }

    private void registerContribUnmatched(Contribution contrib, UnmatchEvent event) {
        // wymuszenie załadowania kontrybucji pracy
        Hibernate.initialize(contrib.getWork().getContributions());

        // The work's contributions are forced to load first, so the collection is populated when
        // the work is later read from modifiedWorks.
        modifiedWorks.add(contrib.getWork());
        contribUnmatched.add(event);
    }

    private void regisgerWorkInstitutionUnmatched(WorkInstitution workInst, UnmatchEvent event) {
        // wymuszenie załadowania kontrybucji pracy
        Hibernate.initialize(workInst.getWork().getContributions());

        modifiedWorks.add(workInst.getWork());
        affiliationUnmatched.add(event);
    }

    /**
     * These are totals over all events; the overloads below give the count for one event, zero if
     * it never occurred.
     */
    public int getContribUnmatchCount() {
        return contribUnmatched.size();
    }

    public int getAffiliationUnmatchCount() {
        return affiliationUnmatched.size();
    }

    public int getContribUnmatchCount(UnmatchEvent event) {
        return contribUnmatched.count(event);
    }

    public int getAffiliationUnmatchCount(UnmatchEvent event) {
        return affiliationUnmatched.count(event);
    }

}
