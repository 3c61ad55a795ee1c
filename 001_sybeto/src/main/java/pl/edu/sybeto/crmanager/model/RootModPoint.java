/*
 * Exposes a root object's last revision, CRM version number, last change author and revision date,
 * with a setter for the revision and an increment for the version.
 */
package pl.edu.sybeto.crmanager.model;

import java.util.Date;

public interface RootModPoint {
	public Revision getLastRevision();
	public Integer getCrmVersionNo();
	public String getLastChangeAuthor();
	public Date getRevisionDate();
	
	/* ====================================================  */
	
	public void setLastRevision(Revision revision);
	public void incrementCrmVersionNo();
}
