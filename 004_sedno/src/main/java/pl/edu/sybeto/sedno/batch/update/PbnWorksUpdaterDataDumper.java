/*
 * Writes the report files of a book-update run and keeps count of results. initialize resets the
 * counters and empties the dump directory. analize counts books by the data they carry. dump turns
 * each BookAfterUpdate into a CSV row, buffers it, counts it by book type and flushes every 1000
 * lines. flush appends the buffered rows to the logs file and rewrites the stats file with running
 * totals. dumpDuplicate appends directly to the duplicates file. The buffer and all counters are
 * static, so every instance in the JVM shares them.
 */
package pl.edu.sybeto.sedno.batch.update;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;
import pl.edu.sybeto.sedno.model.Book;

public class PbnWorksUpdaterDataDumper {
	private String dumpDirectory;
	private String logsFilename;
	private String statsFilename;
	private String duplicatesFilename;
	
	private final static Logger logger = LoggerFactory.getLogger(PbnWorksUpdaterDataDumper.class);

	
	private static final int MAX_BUFFER_SIZE = 1000;
	/**
	 * Static, so rows buffered by any instance go to whichever instance flushes next.
	 */
	private static List<String> buffer = new ArrayList<String>(MAX_BUFFER_SIZE);
	private static int bufferSize = 0;
	
	/**
	 * Float, so the percentage in the stats file uses floating division; counts print with a
	 * decimal point, for example 12.0.
	 */
	private static float totalNumberOfBooks = 0;
	private static float numberOfUpdatedBooks = 0;
	/**
	 * EnumMap iterates in enum declaration order, which sets the line order in the stats file.
	 * Only the keys put in initialize are present.
	 */
	private static final EnumMap<PbnWorksUpdaterConstants.BookType, Integer> stats = new EnumMap<PbnWorksUpdaterConstants.BookType, Integer>(PbnWorksUpdaterConstants.BookType.class);

	
	/**
	 * Resets the counts, creates the dump directory and empties it, deleting the previous run's
	 * files. An IOException is logged and not rethrown.
	 */
	public void initialize(){
		try{
			stats.put(PbnWorksUpdaterConstants.BookType.SENSITIVE, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.REVIEWED, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.NORMAL, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.FROZEN, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.ALREADY_UPDATED, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.DUPLICATE, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.ISBN_AND_AUTHORS, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.ONLY_AUTHORS, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.ONLY_TITLE, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.REDACTORS_IN_TITLE, 0);
			stats.put(PbnWorksUpdaterConstants.BookType.SKIPPED, 0);
			totalNumberOfBooks = 0;
			numberOfUpdatedBooks = 0;
			
			FileUtils.forceMkdir(new File(dumpDirectory));
			// Needed because the logs and duplicates files are opened in append mode; otherwise
			// rows would pile onto those of an earlier run.
			FileUtils.cleanDirectory(new File(dumpDirectory));
		} catch(IOException e){
			logger.error("nie udalo sie stworzyc i wyczyscic pliku", e);
		}
		
	}
	
	/**
	 * The redactor check counts on its own, and then exactly one of three categories is counted,
	 * in this order of precedence. For example, a book with an ISBN and an editor in its title
	 * adds one to both REDACTORS_IN_TITLE and ISBN_AND_AUTHORS. These counts share the map with
	 * dump's per-type counts.
	 */
	public void analize(Book book){
		if(IsbnIssnUtils.checkContainsRedactorInTitle(book.getOriginalTitle())){
			increaseStats(PbnWorksUpdaterConstants.BookType.REDACTORS_IN_TITLE);
		} 
		if(book.getIsbn()!=null){
			increaseStats(PbnWorksUpdaterConstants.BookType.ISBN_AND_AUTHORS);
		} 
		else if(book.getContributions().size()!=0){
			increaseStats(PbnWorksUpdaterConstants.BookType.ONLY_AUTHORS);
		} 
		else {
			increaseStats(PbnWorksUpdaterConstants.BookType.ONLY_TITLE);
		}
	}
	private void increaseStats(PbnWorksUpdaterConstants.BookType type){
		// Unboxes the current count, so the key must have been set by initialize first.
		stats.put(type, stats.get(type)+1);
	}
	
	public void dump(BookAfterUpdate extBook) throws IOException{
		BookAfterUpdateInformation info = new BookAfterUpdateInformation(extBook);
		
		BookAfterUpdateInformationToString infoConverter = new BookAfterUpdateInformationToString();
		String infoStr = infoConverter.apply(info);
		
		// A zero total means no book has been dumped since initialize, so the non-duplicate header
		// goes in first.
		if(totalNumberOfBooks==0){
			String headers = infoConverter.generateHeaders(PbnWorksUpdaterConstants.BookType.NORMAL);
			addToBuffer(headers);
		}
		addToBuffer(infoStr);
		addToStats(extBook);
		
		// Flushes every 1000 buffered lines, and flush() writes the rest after the step. The first
		// batch includes the header and so holds 999 books. The stats file is rewritten at each flush.
		if(bufferSize==MAX_BUFFER_SIZE){
			flush();
		}
	}
	
	/**
	 * Writes the rows still in the buffer and the final stats, then empties the buffer. Runs after
	 * the step.
	 */
	public void flush() throws IOException{
		dumpListToFile();
		dumpStatsToFile();
		clearBuffer();
	}
	
	public void dumpDuplicate(BookAfterUpdate extBook) throws IOException{
		BookAfterUpdateInformation info = new BookAfterUpdateInformation(extBook);
		
		BookAfterUpdateInformationToString infoConverter = new BookAfterUpdateInformationToString();
		String infoStr = infoConverter.apply(info);
		
		FileWriter fstream = new FileWriter(duplicatesFilename, true);
		BufferedWriter out = new BufferedWriter(fstream);
		// The header is written only before the first duplicate, while the DUPLICATE count is
		// still zero; the count is raised after the row is written.
		if(stats.get(PbnWorksUpdaterConstants.BookType.DUPLICATE)==0){
			out.write(infoConverter.generateHeaders(PbnWorksUpdaterConstants.BookType.DUPLICATE));
		}
		out.write(infoStr);
		out.close();
		stats.put(PbnWorksUpdaterConstants.BookType.DUPLICATE, stats.get(PbnWorksUpdaterConstants.BookType.DUPLICATE)+1);
	}
	
	private void addToStats(BookAfterUpdate extBook){
		totalNumberOfBooks += 1;
		if(extBook.wasUpdated()) numberOfUpdatedBooks += 1;
		// Adds one to the entry equal to the book's type; a type missing from the map is not
		// counted.
		for(PbnWorksUpdaterConstants.BookType type : stats.keySet()){
			if(extBook.getBookType().equals(type))
				stats.put(type, stats.get(type)+1);
		}
	}
	
	private void addToBuffer(String infoStr){
		buffer.add(infoStr);
		bufferSize += 1;
	}
	
	private void clearBuffer(){
		buffer.clear();
		bufferSize = 0;
	}
	
	private void dumpListToFile() throws IOException{
		// Append mode, so each flush adds its batch after the earlier ones.
		FileWriter fstream = new FileWriter(logsFilename, true);
		BufferedWriter out = new BufferedWriter(fstream);
		for(String line : buffer ){
			out.write(line);
		}
		out.close();
	}
	
	private void dumpStatsToFile() throws IOException {
		// Overwrite mode; each flush replaces the file with the running totals.
		FileWriter fstream = new FileWriter(statsFilename, false);
		BufferedWriter out = new BufferedWriter(fstream);
		out.write("Wszystkie ksiazki: "+totalNumberOfBooks+"\n");
		out.write("Ksiazki poprawione: "+numberOfUpdatedBooks+"\n");
		// With no dumped books, the float division 0/0 gives NaN instead of throwing.
		out.write("Ksiazki poprawione (%): "+((numberOfUpdatedBooks/totalNumberOfBooks)*100)+"\n");
		for(PbnWorksUpdaterConstants.BookType type : stats.keySet()){
			out.write(PbnWorksUpdaterConstants.getBookTypeToString(type) + ": " + stats.get(type) + "\n");
		}
		out.close();
	}

	public void setDumpDirectory(String d) {
		this.dumpDirectory = d;
	}
	
	public String getDumpDirectory(){
		return this.dumpDirectory;
	}
	
	public void setLogsFilename(String f){
		// Joins the directory as it is at call time, so setDumpDirectory must come first. For
		// example, a directory of out and a name of log.csv give out/log.csv.
		this.logsFilename = this.dumpDirectory+"/"+f;
	}
	
	public String getLogsFilename(){
		return this.logsFilename;
	}

	public void setStatsFilename(String f){
		this.statsFilename = this.dumpDirectory+"/"+f;
	}
	
	public String getStatsFilename(){
		return this.statsFilename;
	}
	
	public void setDuplicatesFilename(String f){
		this.duplicatesFilename = this.dumpDirectory+"/"+f;
	}
	
	public String getDuplicatesFilename(){
		return this.duplicatesFilename;
	} 
}
