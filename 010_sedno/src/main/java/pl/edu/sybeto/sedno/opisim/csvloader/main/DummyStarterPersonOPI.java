/*
 * Runs LoadCSVData with one -csvPersons flag whose path is IN_DIR plus a file name, joined here by
 * a backslash because IN_DIR has none.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

public class DummyStarterPersonOPI {

    private static final String IN_DIR = "D:\\Tools\\icm_workspace_trunk\\sedno_root_trunk\\sedno-opimock\\data";
        
    public static void main(String[] args) {
        String[] arguments = {
            "-csvPersons", IN_DIR+"\\opi-persons-zero.csv"
        };

        LoadCSVData.main(arguments);
    }
}
