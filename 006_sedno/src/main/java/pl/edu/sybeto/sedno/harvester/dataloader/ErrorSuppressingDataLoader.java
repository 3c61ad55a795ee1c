package pl.edu.sybeto.sedno.harvester.dataloader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.harvester.DataPack;

/**
 * Retries a failing call to the target loader up to three times, pausing between
 * attempts, and rethrows the last error if all attempts fail.
 */
public class ErrorSuppressingDataLoader<T, U> implements DataLoader<T, U> {
	
	private static final Logger logger = LoggerFactory.getLogger(ErrorSuppressingDataLoader.class);
	
	private final DataLoader<T, U>  targetDataLoader;
	
	public ErrorSuppressingDataLoader(DataLoader<T, U> targetDataLoader) {
		this.targetDataLoader = targetDataLoader;
	}

	@Override
	public DataPack<T> loadMoarData(U designator) {
		RuntimeException lastException = null;
		for (int i=0; i<3; i++) {
			try {
				return targetDataLoader.loadMoarData(designator);
			} catch (Exception e) {
				// Checked exceptions are wrapped so the final rethrow needs no throws clause.
				lastException = (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
				logger.warn("Supressed error", e);
			}
			// The pause also follows the third failure, so a total failure takes about 1.5 s
			// before rethrowing.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				// An interrupt is only logged; the remaining attempts still run.
				logger.warn("Error while sleeping", e1);
			}
		}
		throw lastException;
	}
}
