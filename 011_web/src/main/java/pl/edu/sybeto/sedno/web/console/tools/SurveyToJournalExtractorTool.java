/*
 * Console tool that runs the survey-to-journal extraction of disciplines and languages while the
 * indexer trigger is paused.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.JournalDisciplinesFromSurveyExtractor;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Imports data from surveys to journals (disciplines and langs),
 * see {@link JournalDisciplinesFromSurveyExtractor#runExtraction()}. 
 */
@Service
public class SurveyToJournalExtractorTool extends AbstractAdminTool {
    
    @Autowired
    JournalDisciplinesFromSurveyExtractor journalDisciplinesFromSurveyExtractor;

    @Override
    public void execute() {
        pauseIndexerTrigger();
        try {
            journalDisciplinesFromSurveyExtractor.runExtraction();
        }finally{
            resumeIndexerTrigger();
        }
    }

    @Override
    public String getName() {
        return "copies data (disciplines and langs) from Surveys to Journals";
    }

}
