/*
 * Turns pasted CSV text into author contributions. decode cleans the text with stripTrash, then
 * runs CsvHelper.normalize and the injected CsvParser, and maps each parsed record onto a new
 * Contribution by column position in the caller's field order. setCsvParser must have run before
 * decode.
 */
package pl.edu.sybeto.sedno.web.work.csv;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.web.common.CsvContent;
import pl.edu.sybeto.sedno.web.service.CsvHelper;
import pl.edu.sybeto.sedno.web.service.CsvParser;

@Service("contributionCsvService")
public final class ContributionCsvService {
    private static Logger log = LoggerFactory.getLogger(ContributionCsvService.class);

    private CsvParser csvParser;

    /**
     * Basing on CSV content and number of columns - return List of contribution CSV values
     *
     * @param csvContent CSV content created from the raw CSV
     * @param orderFields number of columns and types is determined by this parameter
     * @return List of converted contributions
     */
    public List<Contribution> decode(CsvContent csvContent, ContributionCsvField... orderFields){
        List<Contribution> contributions = new ArrayList<Contribution>();

        // Empty content returns an empty list without touching the parser.
        if(csvContent.isEmpty()){
            return contributions;
        }
        csvContent = normalize(csvContent);
        log.debug("=================== normalized text ====\n" + csvContent.getText());
        List<String[]> records = csvParser.parse(csvContent);
        return createContributions(records, orderFields);
    }

    CsvContent normalize(CsvContent csvContent) {
        csvContent = stripTrash(csvContent);
        csvContent = CsvHelper.normalize(csvContent);
        return csvContent;
    }

    /**
     * One Contribution with role AUTHOR per record; column i fills orderFields[i], extra columns
     * are ignored and missing ones leave the attribute unset. With order FIRST_NAME, LAST_NAME,
     * the record "A","B","C" gives first name A and last name B.
     */
    private List<Contribution> createContributions(List<String[]> records, ContributionCsvField... orderFields) {
        List<Contribution> contributions = Lists.newArrayList();
        for (String[] record : records) {
            int fieldNo = 0;
            Contribution contribution = new Contribution();
            contribution.setRole(ContributorRole.AUTHOR);
            for (String field : record) {
                if (fieldNo < orderFields.length) {
                    updateField(contribution, orderFields[fieldNo++], field);
                }
            }
            contributions.add(contribution);
        }
        return contributions;
    }



    private CsvContent stripTrash(CsvContent csvContent) {
        String text = csvContent.getText();
        //podobnie jak w CsvHelper.

        //TODO jesli rozdzielacz to kropka - to moze trzeba bedzie błąd zgłosić jesli chcą
        if(!csvContent.getRecordSeparator().equals(".") && !csvContent.getFieldSeparator().equals(".")){
            // Deletes runs of non-letters ending in a dot, so "Name 12." becomes "Name" while an
            // initial like "J." stays because a letter precedes its dot. Skipped when a separator
            // is a dot.
            text = text.replaceAll("[^\\p{L}]+[\\.]", "");
        }

        // usuniecie ewentualnych numerow figur
        text = text.replaceAll("([0-9]+\\p{L}{0,1}[^\\p{L}]{0,1})+"+Pattern.quote(csvContent.getRecordSeparator()), csvContent.getRecordSeparator());
        // Same removal for a number group at the very end of the text, where no record separator
        // follows.
        text = text.replaceAll("([0-9]+[\\p{L}]{0,1}[^\\p{L}]{0,1})+$", "");

        // Keeps only letters, spaces, dots, apostrophes, hyphens, newlines and the two quoted
        // separators, so digits and all other punctuation are dropped.
        text = text.replaceAll("[^\\p{L} \\.'\\-\n"+Pattern.quote(csvContent.getFieldSeparator())+Pattern.quote(csvContent.getRecordSeparator())+"]", "");

        return new CsvContent(text, csvContent.getRecordSeparator(), csvContent.getFieldSeparator());
    }



    /**
     * A ContributionCsvField constant without a case here throws IllegalArgumentException.
     */
    private void updateField(Contribution contribution, ContributionCsvField contributionField, Object value) {
        switch (contributionField) {
            case FIRST_NAME:
                contribution.setContributorFirstName((String) value);
                break;
            case LAST_NAME:
                contribution.setContributorLastName((String) value);
                break;
            default:
                throw new IllegalArgumentException(String.format("updating of field %s is not implemented", contributionField));
        }
    }

    @Autowired
    public void setCsvParser(CsvParser csvParser) {
        this.csvParser = csvParser;
    }

}
