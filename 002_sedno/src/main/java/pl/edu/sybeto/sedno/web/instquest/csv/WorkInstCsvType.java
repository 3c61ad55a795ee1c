package pl.edu.sybeto.sedno.web.instquest.csv;

/**
 * Types of supported work CSV exports.
 */
public enum WorkInstCsvType {
    /**
     * Each constant is matched to an exporter bean in InstQuest2013CsvExporterFactory by
     * getImplementedWorkInstCsvType.
     */
    ARTICLES, MONOGRAPHS, CHAPTER_MONOGRAPHS, CHAPTERS;
}
