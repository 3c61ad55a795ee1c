package pl.edu.sybeto.sedno.web.work.csv;

import java.io.Serializable;

import pl.edu.sybeto.sedno.web.common.CsvContent;

/**
 * Holds the CSV content of contributions and the order of its fields.
 */
public class ContributionsCsv implements Serializable {
    /**
     * CSV Content created from the raw CSV
     */
    private CsvContent csvContent;

    /**
     * Order of fields in the CSV
     */
    private ContributionCsvField[] fieldsOrder = new ContributionCsvField[] {ContributionCsvField.FIRST_NAME, ContributionCsvField.LAST_NAME };

    /**
     * Starts with an empty CsvContent so form binding has an object to fill. The field order
     * defaults to first name, then last name.
     */
    public ContributionsCsv() {
        super();
        csvContent = new CsvContent();
    }

    public CsvContent getCsvContent() {
        return csvContent;
    }

    /**
     * Returns the stored array itself, so changes made by the caller affect this object.
     */
    public ContributionCsvField[] getFieldsOrder() {
        return fieldsOrder;
    }

    public void setCsvContent(CsvContent csvContent) {
        this.csvContent = csvContent;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setFieldsOrder(ContributionCsvField[] fieldsOrder) {
        this.fieldsOrder = fieldsOrder;
    }
}
