package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;

/**
 * Logic for working with fulltext files.
 * 
 * 
 */
public interface FulltextService {

	/**
	 * Return downloadedDriveIds that are allowed to view for particular
	 * fulltextId
	 */
	List<Integer> getAllowedDownloads(int fulltextId, ExecutionContext context);

	/**
	 * Checks a single drive id, the same kind of id that getAllowedDownloads returns for a
	 * fulltext.
	 */
	boolean isDownloadAllowed(int driveId, ExecutionContext context);

	boolean fileExists(int fileId);

	FulltextFile loadFulltextFile(int fileId);

	/** Stores the content of a fulltext file under the given file id. */
	void createFulltextFile(String fulltextFileId, byte[] content);

}
