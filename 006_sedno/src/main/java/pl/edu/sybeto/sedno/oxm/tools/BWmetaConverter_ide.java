/*
 * Runs BWmetaConverter on a fixed input path. If the path is a directory, each entry in it is
 * converted into a file of the same name under the output path, with "bwmeta" replaced by
 * "sedno-simple". Otherwise the single file is converted straight to the output path.
 */
package pl.edu.sybeto.sedno.oxm.tools;

import java.io.File;
import java.io.FileNotFoundException;

public class BWmetaConverter_ide {

	public static void main(String[] args) throws FileNotFoundException {
		
		// input may be a single file or a directory of files
		String inFile = "D:/icm/importy/politechnika_koszalinska/bwmeta-2.1.0";
		String outFile = "D:/icm/importy/politechnika_koszalinska/sedno-simpe";
		
		String [] fileOrDirectoryToConvert = new String[2];
		
		fileOrDirectoryToConvert[0] = inFile;
		fileOrDirectoryToConvert[1] = outFile;
		
		File fileOrDirectory = new File(fileOrDirectoryToConvert[0]);
		
		if(fileOrDirectory.isDirectory()){
			
			// list returns bare names, so the directory path is prefixed below.
			String[] files = fileOrDirectory.list();
			
			for(int i = 0; i< files.length;i++){
				// For example, "x-bwmeta.xml" becomes "x-sedno-simple.xml". Names without "bwmeta"
				// are kept unchanged.
				String newName = files[i].replace("bwmeta", "sedno-simple");
				
				String [] fileToConvert = new String[2];
				fileToConvert[0] = fileOrDirectory.getAbsolutePath() + "/" + files[i];
				fileToConvert[1] = new File(fileOrDirectoryToConvert[1]).getAbsolutePath() + "/" + newName;
				BWmetaConverter.main(fileToConvert);
			}
			
		}
		else{
			BWmetaConverter.main(fileOrDirectoryToConvert);
		}


	}

}
