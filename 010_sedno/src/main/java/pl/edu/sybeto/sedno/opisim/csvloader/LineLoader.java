/*
 * Reads a file as text lines in a given encoding and counts how many reads have been made. get
 * returns the next line, or null at end of file, and close releases the file. Checked errors,
 * including a missing file or an unknown encoding name, are rethrown as RuntimeException.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class LineLoader {
	
	private final BufferedReader bufferedReader;
	
	/**
	 * Starts at 0 and rises before every read, so after n calls to get it holds n.
	 */
	private int lineNumber = 0;

	public LineLoader(String fileName, String encoding) {
		InputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		Reader reader;
		try {
			reader = new InputStreamReader(fileInputStream, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		this.bufferedReader = new BufferedReader(reader);
		
	}
	
	public String get() {
		// The count rises even when readLine returns null or throws. For example, after a 3-line
		// file has been read to its end, the count is 4.
		this.lineNumber++;
		try {
			return this.bufferedReader.readLine();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void close() {
		try {
			this.bufferedReader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getLineNumber() {
		return lineNumber;
	}


}
