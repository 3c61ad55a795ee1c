/*
 * Runs LoadCSVData with an empty argument array, so the command-line analyzer receives no flags at
 * all.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

public class DummyStarterEmptyPars {

    public static void main(String[] args) {
        String[] arguments = {
        };
        
        LoadCSVData.main(arguments);
    }
}
