package pl.edu.sybeto.common.file;

import pl.edu.sybeto.common.functools.Consumer;

/**
 * Iterates through given file and delivers each line to the consumer.
 * 
 */
public class FileProcessorImpl implements FileProcessor {
    /**
     * The file is read as UTF-8 whatever the platform default is.
     */
    private static final String ENCODING = "UTF-8";
    
    // collaborators
    private final Consumer<String> consumer;
    
    // configuration
    private final int linesToSkip;

    public FileProcessorImpl(Consumer<String> consumer) {
        this.consumer = consumer;
        this.linesToSkip = 0;
    }
    
    public FileProcessorImpl(Consumer<String> consumer, int linesToSkip) {
        // A negative count is rejected here.
        if (linesToSkip<0) 
            throw new RuntimeException("linesToSkip must be >= 0");
        this.consumer = consumer;
        this.linesToSkip = linesToSkip;
    }
   
    @Override
    public void processFile(String csvFileName) {
        System.out.println("Loading file: "+csvFileName + ", " + linesToSkip + " lines to skip...");
        // Built outside try, so a missing file throws RuntimeException straight to the caller, and
        // the finally block does not run.
        SkippingLineLoader lineLoader = new SkippingLineLoader(new LineLoader(csvFileName, ENCODING), linesToSkip);
        
        try {
            String line = null;
            int counter = 0; 
            do {
                line = lineLoader.get();
                if (line != null) {
                    consumer.consume(line);
                    counter++;
                    if (counter % 1000 == 0) System.out.println(counter + " lines processed...");
                }
            } while (line!=null);
            System.out.println("File: "+csvFileName + " processed OK");
        } catch (Exception e) {
            // The line number comes from the underlying loader, so it counts skipped lines too.
            System.err.println("Error catched while processing file "+ csvFileName + ": line: " + lineLoader.getLineNumber() + ": " + e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.err);
        } finally {
            // Runs after both success and failure, so the file is always closed once it has been
            // opened.
            lineLoader.close();
            System.out.println("File: "+csvFileName + " closed");
        }
    }
    
}
