/*
 * Reads a text file line by line in a named encoding, counting each read call. The constructor
 * opens the file, so it stays open until close() is called. Checked IO and encoding exceptions are
 * rethrown wrapped in RuntimeException.
 */
package pl.edu.sybeto.common.file;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reads lines from a file one by one
 */
public class LineLoader {
    
    private final BufferedReader bufferedReader;
    /**
     * Counts calls to get(), including the final call that returns null at end of file, so reading
     * a 3-line file to the end leaves it at 4.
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

   
    
    /**
     * returns the line from CSV file or null if EOF is reached
     */
    public String get() {
        // Incremented before reading, so the count also rises when readLine fails.
        lineNumber++;
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void close() {
        try {
            bufferedReader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }



    public int getLineNumber() {
        return lineNumber;
    }
    
}
