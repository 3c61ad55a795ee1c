/*
 * Appends the original titles of articles, one per line in UTF-8, to a temporary file created when
 * the dumper is constructed. If that file can't be created, tmpFile stays null and every later
 * dump is logged and skipped.
 */
package pl.edu.sybeto.sedno.importer.utils;

import de.schlichtherle.io.FileOutputStream;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.Article;

public class IncorrectArticlesDumper {
	private static final Logger log = LoggerFactory.getLogger(IncorrectArticlesDumper.class); 
	private String filename = "incorrect_articles";
	private File tmpFile; 
	public IncorrectArticlesDumper(){
		try {
			tmpFile = File.createTempFile(filename, ".tmp");
		} catch (IOException e) {
			log.error("nie udalo sie utworzyc pliku tymczasowego");
		}
	}
	
	public void dumpArticle(Article article){
		if (tmpFile == null) {
			log.error("brak pliku tymczasowego");
			return;
		}
		try {
			// Reopened in append mode on each call, so titles from earlier calls are kept.
			FileOutputStream file = new FileOutputStream(tmpFile, true);
			file.write(WorkToXmlConverter.encode(article.getOriginalTitle()));
			file.write(WorkToXmlConverter.encode("\n"));
			file.close();
		} catch (IOException e) {
			log.error("jakis blad z otwieraniem pliku");
		}
	}
}
