/*
 * Holds a contribution id and score taken from a search hit, sorts highest score first, and builds
 * a PersonCandidate that links the given person to a new Contribution carrying only that id.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PersonCandidate;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;

/**
 * Utility class facilitating conversion of search results to PersonCandidates.
 *
 */
public class PersonCandidateDTO implements Comparable<PersonCandidateDTO> {
    public int idContribution;
    public float score;

    public PersonCandidateDTO(SearchResult searchResult) {
        super();
        // The search document id is a packed global id, and only its plain id part is kept.
        this.idContribution = ADataObjectUtil.unpackGlobalId_Id(searchResult.getDocId());
        this.score = searchResult.getScore();
    }

    public PersonCandidateDTO(int idContribution, float score) {
        super();
        this.idContribution = idContribution;
        this.score = score;
    }

    public PersonCandidate createPersonCandidate(Person person, PersonCandidate.PersonCandidateSource personCandidateSource) {
        // Only the id is set on this new Contribution; none of its other fields are filled.
        Contribution c = new Contribution();
        c.setIdContribution(idContribution);
        PersonCandidate personCandidate = new PersonCandidate(c, person, personCandidateSource);
        personCandidate.setScore(score);
        return personCandidate;
    }

    /** Orders by descending score. */
    @Override
    public int compareTo(PersonCandidateDTO obj) {
        // Arguments are swapped so that higher scores sort first, e.g. 0.9 before 0.4.
        return Float.compare(obj.score, this.score);
    }

    @Override
    public String toString() {
        return "id:" + idContribution + ", score: " + score;
    }
    
}
