package pl.edu.sybeto.sedno.model.work;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable description of an uploaded file; unlike the voting classes it carries no
 * persistence mapping.
 */
public class TemporaryFile implements Serializable {
	private String fileName; 
	private String id;
	/**
	 * Boxed, so the length stays null when the no-arg constructor is used.
	 */
	private Long length; 
	private String md5; 
	private String uploaderIP; 
	private Map<String, ?> additionalData; 

	public TemporaryFile() {
	}

	public TemporaryFile(String fileName, String id, Long length, String md5,
			String uploaderIP, Map<String, ?> additionalData) {
		super();
		this.fileName = fileName;
		this.id = id;
		this.length = length;
		this.md5 = md5;
		this.uploaderIP = uploaderIP;
		// The map is kept as given, not copied, so later changes made by the caller show through
		// here.
		this.additionalData = additionalData;
	}

	/**
	 * the original name value which can be used to suggest to the user
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * a guid or some other id used to reference this file
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * the content length of the uploaded file
	 */
	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	/**
	 * the md5 hash of the uploaded file
	 */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * an ip address or any other identifier of the machine which uploaded the file
	 */
	public String getUploaderIP() {
		return uploaderIP;
	}

	public void setUploaderIP(String uploaderIP) {
		this.uploaderIP = uploaderIP;
	}

	/**
	 * an optional map of additional data to be saved within the temporary file
	 */
	public Map<String, ?> getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Map<String, ?> additionalData) {
		this.additionalData = additionalData;
	}

	@Override
	public String toString() {
		// additionalData is left out of the string form.
		return "TemporaryFile [fileName=" + fileName + ", id=" + id
				+ ", length=" + length + ", md5=" + md5 + ", uploaderIP="
				+ uploaderIP + "]";
	}


}
