/*
 * Builds the text of report cells that hold nested lists, and fills ISO 690 citations into report
 * rows through CitationService. The list cells are written by opencsv writers over in-memory
 * StringWriters, with custom separators and no quoting. formatInstitutions and formatContributions
 * each write one CSV line per item, and that line ends with '#', so the last record ends with '#'
 * too. Institution paths come from walking the parent chain. Contribution rows take names from the
 * linked Person or from the raw contributor text, and role labels from SimpleMessageResolver.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;
import pl.edu.sybeto.sedno.web.common.SimpleMessageResolver;
import pl.edu.sybeto.sedno.web.common.csv.CsvRecordFormatter;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.work.service.CitationCode;
import pl.edu.sybeto.sedno.web.work.service.CitationOutputType;
import pl.edu.sybeto.sedno.web.work.service.CitationService;
import pl.edu.sybeto.sedno.web.work.service.CitationStyleLanguage;

/**
 * Cell formatting shared by the work report CSV exporters. Lists inside one cell: records are ended
 * by '#', fields of a record are separated by '$', institution paths are written root first with
 * '>' between the names (values are not quoted).
 */
@Service("workReportCsvExportUtils")
public class WorkReportCsvExportUtils {

    private Logger log = LoggerFactory.getLogger(WorkReportCsvExportUtils.class);

    /**
     * CSVWriter takes the field separator as a char and the line end as a String, which is why the
     * two separators have different types.
     */
    private char innerFieldSeparator = '$';

    private String innerRecordSeparator = "#";

    @Autowired
    private CitationService citationService;

    @Autowired
    private SimpleMessageResolver simpleMessageResolver;

    /**
     * Puts the ISO 690 citation (Polish, text) of every record's work into the record. Citations are
     * matched to the records by position.
     */
    public void generateIso690Citations(GuiSearchResult<? extends GuiCommonSearchResultRecord<? extends WorkReportResultRecord>> records,
            int firstRecordPosition) {
        // firstRecordPosition is only logged. Records are always matched by their index within
        // this page.
        log.debug("generating ISO 690 citations of {} records from position {}", records.getGuiResultRecords().size(), firstRecordPosition);
        List<Work> works = Lists.newArrayList();
        for (GuiCommonSearchResultRecord<? extends WorkReportResultRecord> record : records.getGuiResultRecords()) {
            works.add(record.getRecord().getWork());
        }

        // The works list keeps the record order, so the i-th citation belongs to the i-th record.
        List<String> citations = citationService.makeCitationsOfWorks(works, CitationCode.ISO690.name(), CitationStyleLanguage.PL, CitationOutputType.TEXT);

        // The loop runs over the citations, so it expects the service to return one citation per
        // work, in order.
        for (int i = 0; i < citations.size(); i++) {
            records.getGuiResultRecords().get(i).getRecord().setIso690citation(citations.get(i));
        }
    }

    /**
     * Score range "min - max"; no score gives "".
     */
    public String formatWorkInstScore(WorkInstScore workInstScore) {
        if (workInstScore == null) {
            return "";
        }
        // Both ends go through CsvRecordFormatter.formatNumber and are joined with " - ".
        return CsvRecordFormatter.formatNumber(workInstScore.getMinScore()) + " - " + CsvRecordFormatter.formatNumber(workInstScore.getMaxScore());
    }

    /**
     * Paths of the assigned institutions among the given work institutions, e.g. "U>F#U>G#".
     */
    public String formatInstitutions(List<WorkInstitution> workInstitutions) {
        StringWriter formattedInst = new StringWriter();
        // '>' separates the names within one path, and "#" ends each path. With no quote
        // character, names are written exactly as they are.
        CSVWriter csvWriter = new CSVWriter(formattedInst, '>', CSVWriter.NO_QUOTE_CHARACTER, innerRecordSeparator);

        for (WorkInstitution workInstitution : workInstitutions) {
            // Work institutions not linked to an institution record are left out here.
            // Affiliations below fall back to the name in the publication instead.
            if (workInstitution.isAssignedToInstitution()) {
                csvWriter.writeNext(formatInstitution(workInstitution.getInstitution()));
            }
        }

        try {
            // Closing flushes the writer's buffered text into the StringWriter. An IOException is
            // only logged, and whatever reached the buffer is returned.
            csvWriter.close();
        } catch (IOException e) {
            log.error("{}", e);
        }

        return formattedInst.getBuffer().toString();
    }

    /**
     * One record per contribution: last name, first name, second name, person id, role, then (with
     * addAffiliations) one field per affiliation.
     */
    public String formatContributions(List<Contribution> contributions, boolean addAffiliations) {
        StringWriter formattedContributors = new StringWriter();
        // Within a contribution, '$' separates the fields. For example "Nowak$Jan$$12$role#" is
        // one person-linked contributor with no second name.
        CSVWriter csvWriter = new CSVWriter(formattedContributors, innerFieldSeparator, CSVWriter.NO_QUOTE_CHARACTER, innerRecordSeparator);

        for (Contribution contribution : contributions) {
            csvWriter.writeNext(formatContribution(contribution, addAffiliations));
        }
        try {
            csvWriter.close();
        } catch (IOException e) {
            log.error("{}", e);
        }

        return formattedContributors.getBuffer().toString();
    }

    /**
     * Root first: a department under a faculty under a university gives [university, faculty,
     * department].
     */
    private String[] formatInstitution(Institution institution) {
        List<String> instNames = Lists.newArrayList();
        instNames.add(institution.getName());
        // Each parent is inserted at index 0. For department D in faculty F of university U the
        // list grows from [D] to [F, D] to [U, F, D], which puts the root first.
        while (institution.getParent() != null) {
            institution = institution.getParent();
            instNames.add(0, institution.getName());
        }
        return instNames.toArray(new String[] {});
    }

    private String[] formatContribution(Contribution contribution, boolean addAffiliations) {
        int numberOfAffiliations = 0;
        if (addAffiliations) {
            numberOfAffiliations = contribution.getAffiliationsUnmodifiable().size();
        }

        // Indexes 0-4 hold last name, first name, second name, person id and role. Affiliations
        // start at index 5.
        int numberOfContributionFields = 5;

        String[] line = new String[numberOfContributionFields + numberOfAffiliations];
        // For a contributor not linked to a person, the first-name text is split on single spaces.
        // "Jan Maria" gives "Jan" and "Maria", while a blank name becomes "" and gives one empty
        // part. A third or later part is dropped.
        if (!contribution.isAssignedToPerson()) {
            line[0] = contribution.getContributorLastName();
            String[] firstNames = StringUtils.defaultIfBlank(contribution.getContributorFirstName(), "").split(" ");
            line[1] = firstNames[0];
            line[2] = firstNames.length > 1 ? firstNames[1] : "";
            line[3] = "";
        } else {
            Person person = contribution.getPerson();
            line[0] = person.getLastName();
            line[1] = person.getFirstName();
            line[2] = person.getSecondName();
            // Concatenating with "" turns the id into text for the cell.
            line[3] = "" + person.getIdPerson();
        }

        // The message key is ContributorRole's fully qualified class name, a dot, and the role's
        // enum constant name.
        line[4] = simpleMessageResolver.getMessage(ContributorRole.class.getName() + "." + contribution.getRole().name());

        if (addAffiliations) {
            int i = numberOfContributionFields;
            // The array was sized from this same list, so each affiliation fills one slot from
            // index 5 on, in list order. An assigned institution gives its '>' path without the
            // trailing '#', and any other affiliation gives the name as printed.
            for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
                if (affiliation.getWorkInstitution().isAssignedToInstitution()) {
                    line[i] = StringUtils.join(formatInstitution(affiliation.getWorkInstitution().getInstitution()), ">");
                } else {
                    line[i] = affiliation.getWorkInstitution().getNameInPublication();
                }
                i++;
            }
        }

        return line;
    }
}
