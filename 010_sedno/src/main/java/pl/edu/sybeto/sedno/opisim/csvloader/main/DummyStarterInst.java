/*
 * Runs LoadCSVData with two fixed flag-value pairs, -csvInst and -csvInstParents, each followed by
 * the path of a CSV file.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

public class DummyStarterInst {

    public static void main(String[] args) {
        String[] arguments = {
            "-csvInst", "D:\\projects\\sedno\\sedno-opimock\\orgunits.csv",
            "-csvInstParents", "D:\\projects\\sedno\\sedno-opimock\\ouparents.csv"              
        };
        
        LoadCSVData.main(arguments);
    }
}
