package pl.edu.sybeto.sedno.opisim.csvloader;

/**
 * A file processor that processes only first 'maxLines' lines (after the header line) from every file. 
 */
public class LimitedFileProcessorImpl implements FileProcessor {
	
	private final Consumer<String> consumer;
	
	private final int maxLines;

	public LimitedFileProcessorImpl(Consumer<String> consumer, int maxLines) {
		this.consumer = consumer;
		this.maxLines = maxLines;
	}



	@Override
	public void processFile(String csvFileName) {
		// The first line is always skipped as the header.
		SkippingLineLoader lineLoader = new SkippingLineLoader(new LineLoader(csvFileName, "UTF-8"), 1);
		try {
			String record = null;
			int counter = 0;
			do {
				record = lineLoader.get();
				if (record != null) {
					consumer.consume(record);
				}
				// The do-while passes one record even when maxLines is 0 or less. Otherwise at
				// most maxLines records are passed; 3 gives records 1 to 3.
				counter++;
			} while (record != null && counter < maxLines);
		} finally {
			lineLoader.close();
		}
	}

}
