/*
 * Starts LoadCSVOPIData with a fixed argument array holding one flag-value pair, -csvAffiliations
 * followed by a CSV file path.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

public class DummyStarter {

    public static void main(String[] args) {
        String base = "D:\\praca\\temp\\opi\\";
        String[] arguments = {
            "-csvAffiliations", "D:\\temp\\wazne\\affiliations.csv"              
        };
        
        LoadCSVOPIData.main(arguments);
    }
}
