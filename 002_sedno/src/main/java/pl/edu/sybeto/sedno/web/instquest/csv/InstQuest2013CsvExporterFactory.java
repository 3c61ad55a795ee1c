/*
 * Picks the CSV exporter for a requested WorkInstCsvType from the list of every
 * AbstractInstQuest2013CsvExporter bean that Spring injects.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Factory that holds all registered {@link AbstractInstQuest2013CsvExporter} and delivers them on request.
 */
@Service("instQuest2013CsvExporterFactory")
public class InstQuest2013CsvExporterFactory {
    @Autowired
    private List<AbstractInstQuest2013CsvExporter<?>> instQuest2013CsvExporters;

    public AbstractInstQuest2013CsvExporter<?> getExporter(WorkInstCsvType workInstCsvType) {
        for (AbstractInstQuest2013CsvExporter<?> exporter : instQuest2013CsvExporters) {
            // Linear scan in list order, so if two beans report the same type, the first one wins.
            if (exporter.getImplementedWorkInstCsvType().equals(workInstCsvType)) {
                return exporter;
            }
        }

        // Reached when no injected bean reports the requested type, for example a constant with no
        // exporter bean.
        throw new IllegalArgumentException("No AbstractInstQuest2013CsvExporter implementation for " + workInstCsvType
                + " found");
    }
}
