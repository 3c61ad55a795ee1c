/*
 * Writes each record to a UTF-8 file as the string the formatter produces, through a buffered
 * writer. The file is opened in afterPropertiesSet and closed in destroy, Spring's bean lifecycle
 * callbacks, so dump only works between those two calls. The formatted text is written as is, with
 * no separator added, so the formatter must supply any line ending. consume forwards to dump.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.common.functools.MapFunction;

public class CSVFileDumper<T> implements DataDumper<T>, InitializingBean,
		DisposableBean, Consumer<T> {

	private static final Logger logger = LoggerFactory
			.getLogger(CSVFileDumper.class);

	private final MapFunction<T, String> formatter;

	private final String filename;

	private Writer out;

	public CSVFileDumper(MapFunction<T, String> formatter, String filename) {
		this.formatter = formatter;
		this.filename = filename;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// FileOutputStream without the append flag replaces any existing contents of the file.
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
				filename), "UTF-8"));
		logger.debug("File " + filename + " opened");
	}

	@Override
	public void dump(T record) {
		String contents = formatter.apply(record);
		try {
			out.write(contents);
		} catch (IOException e) {
			// dump declares no checked exceptions, so the I/O failure is wrapped unchecked.
			throw new RuntimeException(e); // TODO check exception classes
		}
	}

	@Override
	public void destroy() throws Exception {
		// Closing flushes the buffer; if destroy is never called, the last buffered records may
		// not reach the file.
		out.close();
		logger.debug("File " + filename + " closed");

	}

	@Override
	public void consume(T t) {
		dump(t);
	}
}
