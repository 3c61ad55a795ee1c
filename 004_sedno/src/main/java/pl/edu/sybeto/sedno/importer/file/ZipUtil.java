package pl.edu.sybeto.sedno.importer.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

/**
 * Utility class for unpacking ZIP files. 
 */
public class ZipUtil {
	/**
	 * Shared by all calls; holds no per-call state.
	 */
	private static Logger logger = LoggerFactory.getLogger(ZipUtil.class);

	/**
	 * Recreates the directories of in directory (or in itself if it's not a directory)
	 * in out directory (creates it if necessary), copies XML files found there to out
	 * and unpacks ZIP files found anywhere in in tree into out.
	 * Source files and directories are left untouched.
	 * <p>
	 * Note that in == out case is allowed to unpack ZIP's inplace.
	 * 
	 * @param in top in file to retrieve from it ZIP files 
	 * @param out destination directory for unpacked files and directories from ZIP's and for non ZIP's
	 */
	public static void unzip(File in, File out) {
		// A set, so a file reached twice is handled once. Processing follows hash order, not tree
		// order.
		Set<File> scannedZipsAndXmls = new HashSet<File>();
		List<File> scannedDirs = new ArrayList<File>();
		logger.debug("inputPath = {}", in.getAbsolutePath());
		logger.debug("outputPath = {}", out.getAbsolutePath());
		//tworzymy folder docelowy, jeśli go nie ma
		if (!out.exists()) {
			try {
				logger.debug("out={} does not exist, so create it", out.getAbsolutePath());
				FileUtils.forceMkdir(out);
			} catch (IOException e) {
				throw new SednoSystemException(e);
			}
		}
		// Checked only after out is created, so a missing in still leaves out in place.
		if(!in.exists())
			throw new SednoSystemException("ZIP file ["+ in + "] does not exist!");

		//najpierw skanuje folder z pakietami:
		scanFile(in, scannedZipsAndXmls, scannedDirs);
		logger.debug("scanned dirs = {}", scannedDirs.size());
		//tworzymy foldery w folderze docelowym:
		try {
			for(File dir : scannedDirs) {
				logger.debug("scanned dir = {} is being created", dir);
				// The relative part is what is left after cutting in's path off the front. For
				// example, in "/data" and dir "/data/a" give out + "//a", and in itself gives out.
				// in's absolute path must be a prefix of every scanned absolute path.
				FileUtils.forceMkdir(new File (out.getAbsolutePath() + '/' + dir.getAbsolutePath().substring(in.getAbsolutePath().length())));
			}
		} catch (IOException ioex) {
			throw new SednoSystemException(ioex);
		}
		//rozpakowuje spakowane pakiety:
		for (File file : scannedZipsAndXmls) {
			try {
				check(file, in, out);
			} catch (IOException e) {
				// The first failing file stops the loop, so later files are not processed. Only
				// the message is kept, not the cause.
				throw new SednoSystemException("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Fills scannedFiles with ZIP and XML files and scannedDirs with directories
	 * found in the non-hidden file tree with a top file "file"
	 */
	private static void scanFile(File file, Set<File> scannedFiles, List<File> scannedDirs) {
		// A hidden directory is skipped together with its whole subtree.
		if(file.isHidden())
			return;
		if(file.isDirectory()) {
			scannedDirs.add(file);// we have to copy all directories, even they are empty
			for (String subFile : file.list())
				scanFile(new File(file.getAbsolutePath() + '/' + subFile),scannedFiles, scannedDirs);
		} else {
			int l = file.getPath().length();
			logger.debug("checking file={} with name length={}", file, l);
			// Paths shorter than 4 chars cannot end in ".zip" or ".xml". The match is
			// case-sensitive, so ".ZIP" is ignored.
			if (l < 4)
				return;
			String tmp = file.getPath().substring(l-4);
			logger.debug("snippet compared to .zip = {}", tmp);
			if (tmp.equals(".zip") || tmp.equals(".xml")) 
				scannedFiles.add(file);
		}
	}

	/**
	 * checks if file is a zip, so it needs to be expanded or
	 * it should be copied to out dir for further processing.
	 * @throws IOException
	 */
	private static void check(File file, File in, File out) throws IOException {
		int l = file.getPath().length();
		logger.debug("checking file={} with name length={}", file, l);
		logger.debug("snippet compared to .zip = {}", file.getPath().substring(l-4)); 
		// Only paths ending in ".zip" or ".xml" arrive here, so l is at least 4. A 4-char path is
		// always copied, never unpacked.
		if (l < 5)// short names should be copied to out, they are not ZIP's
			move(file, in, out);
		else if (file.getPath().substring(l-4).equals(".zip"))
			unzipAndMove(file, out);
		else
			move(file, in, out);
	}

	/**
	 * Copy non zip file directly into out dir; nothing is copied
	 * when out is the same as in
	 * @throws IOException
	 */
	private static void move(File file, File in, File out) throws IOException {
		// When in equals out the XML file is already in place, and copying would target the file
		// itself. Files from subdirectories land directly in out, not in the recreated
		// subdirectory.
		if(!out.equals(in)) // only copy to different location
			FileUtils.copyFileToDirectory(file, out);// move only writes to out and doesn't remove the file in in		
	}

	/**
	 * Unzip file to out dir with keeping its dir structure
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void unzipAndMove(File file, File out) throws FileNotFoundException, IOException {
		logger.debug("unzipping file = {}", file.getAbsolutePath());
		FileInputStream input = new FileInputStream(file.getAbsolutePath());
		ZipArchiveInputStream zipInput = new ZipArchiveInputStream(input);
		// Entries are read in stream order. A later entry with the same name overwrites an earlier
		// one. Every ZIP unpacks into out itself, whatever subdirectory it came from.
		try {
			ZipArchiveEntry entry = zipInput.getNextZipEntry();
			while(entry != null) {
				unzipEntry(entry, zipInput, out);
				entry = zipInput.getNextZipEntry();
			}
		} finally {
			zipInput.close();
			input.close();
		}
	}

	/**
	 * Unzip single entry to out dir with keeping its dir structure
	 * @throws IOException
	 */
	private static void unzipEntry(ZipArchiveEntry entry, ZipArchiveInputStream in, File out) throws IOException {
		logger.debug("unzipping entry to {}/{}", out.getAbsolutePath(), entry.getName());
		// Resolved and checked before anything is written, so an entry that leads outside out
		// fails with IOException.
		File target = entryTarget(out, entry.getName());
		if(entry.isDirectory()) {
			logger.debug("entry is a dir");
			FileUtils.forceMkdir(target);
		} else {
			logger.debug("entry is a file");
			// An archive may list a file without an entry for its parent directory. For example,
			// "a/b/c.xml" makes out/a/b/ first.
			String[] tmp = entry.getName().split("/");
			if(tmp.length > 1) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < tmp.length-1; i++) {
					sb.append(tmp[i]);
					sb.append('/');
				}
				FileUtils.forceMkdir(new File(out.getAbsolutePath() + '/' + sb.toString()));
			}
			OutputStream os = new FileOutputStream(target);
			// Copies only the bytes of the current entry; the stream ends at the entry boundary.
			try {
				IOUtils.copy(in, os);
			} finally {
				os.close();
			}
		}
	}

	/**
	 * Resolves the entry name against out dir; the result must lie within out dir
	 * @throws IOException
	 */
	private static File entryTarget(File out, String name) throws IOException {
		File target = new File(out.getAbsolutePath() + '/' + name);
		String base = out.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Canonical paths resolve ".." and symlinks. The separator is added so that base "/x/out"
		// does not accept "/x/out2/f". A base that already ends with a separator, such as a
		// filesystem root, is used as is.
		if (!path.equals(base) && !path.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
			throw new IOException("ZIP entry [" + name + "] points outside of " + out.getAbsolutePath());
		return target;
	}
}
