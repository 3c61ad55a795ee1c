package pl.edu.sybeto.sedno.HMM.importer;

import java.util.List;

import pl.edu.sybeto.sedno.HMM.container.Record;

/**
 * loads data into learn algorithm
 */
public interface DataImporter<L extends Enum> {

    /**
     * Reads training records from path. allLabels lists the label constants the file may name.
     */
    List<Record> run(String path, List<L> allLabels);

}
