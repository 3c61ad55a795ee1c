package pl.edu.sybeto.sedno.web.instquest.csv;

import java.io.Writer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;

/**
 * Service exports given type of {@link WorkInstQuest}s to given {@link Writer}.<br/>
 * 
 * Exported file (in CSV format) contains all works of selected {@link WorkInstCsvType} that is connected with
 * institution, which belongs to given {@link InstitutionQuest2013PublicationList}.
 */
@Service("instQuest2013CsvExportService")
public class InstQuest2013CsvExportService {
    @Autowired
    private InstQuest2013CsvExporterFactory instQuest2013CsvExporterFactory;

    /**
     * The writer goes to the exporter registered for workInstCsvType and is not closed here. A
     * type without an exporter throws IllegalArgumentException from the factory.
     */
    public void exportWorkInstQuestsToCsv(WorkInstCsvType workInstCsvType,
            InstitutionQuest2013PublicationList instQuest2013PublicationList, int institutionId, Writer writer) {
        instQuest2013CsvExporterFactory.getExporter(workInstCsvType).exportWorkInstQuestsToCsv(institutionId,
                instQuest2013PublicationList, writer);
    }
}
