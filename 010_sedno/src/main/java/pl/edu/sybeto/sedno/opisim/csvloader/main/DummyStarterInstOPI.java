/*
 * Runs LoadCSVOPIData with a single -csvInstParents flag, whose CSV path is built by appending a
 * file name to IN_DIR.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

public class DummyStarterInstOPI {
  private static final String IN_DIR = "/home/devuser/praca/dumpy/opi/";

  public static void main(String[] args) {
    String csvInstParents = IN_DIR+"nwparentship.csv";
        String[] arguments = {
                      "-csvInstParents", csvInstParents
      };

        LoadCSVOPIData.main(arguments);
    }
}
