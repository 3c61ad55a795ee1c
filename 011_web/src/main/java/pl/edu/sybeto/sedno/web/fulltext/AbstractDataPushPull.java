package pl.edu.sybeto.sedno.web.fulltext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AbstractDataPushPull {

	private static final int DEFAULT_BUFFER_SIZE = 1024 * 16; // 16KB
	
	private final int bufferSize;


	/**
	 * bufferSize must be above zero: a negative size fails when copyData allocates, and zero makes
	 * every read return 0, so copying never ends.
	 */
	public AbstractDataPushPull(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public AbstractDataPushPull() {
		this.bufferSize=DEFAULT_BUFFER_SIZE;
	}

	/**
	 * Copies all data from the given input stream to the given output stream.
	 * 
	 * @param inputStream
	 *            The stream to read the data from.
	 * @param outputStream
	 *            The output stream.
	 * @throws IOException
	 *             If something fails at I/O level.
	 */
	protected void copyData(InputStream inputStream, OutputStream outputStream) throws IOException {
		final byte b[] = new byte[bufferSize];
		
		boolean done = false;

		// Only -1 ends the copy. Neither stream is flushed or closed here, so the caller still
		// owns both.
		while (!done) {
			// Write the read chunk to the output stream.
			int len = inputStream.read(b);
			if (len != -1) {
				outputStream.write(b, 0, len);
			} else {
				done = true;
			}
		}

	}

}
