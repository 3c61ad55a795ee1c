/*
 * Describes the state of some computation as a snapshot of a status type, an identifier, a
 * timestamp and an extra text, with no setters. The static factories build one instance per status
 * type and fill the extra text with an empty string, except for errors, where the given message is
 * used. Type.isDone lets callers tell finished states apart from running or waiting ones.
 */
package pl.edu.sybeto.sedno.common;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

/**
 * Info o stanie wykonania pewnych obliczeń
 *
 */
public class ComputeStatusInfo implements Serializable {

    public static enum Type {
    		CANCEL,			
    		DONE_OK,		
    		DONE_ERR,		
    		IN_PROGRESS,	
    		WAITING;		

    	/**
    	 * Finished states are CANCEL, DONE_OK and DONE_ERR; IN_PROGRESS and WAITING return false.
    	 */
    	public boolean isDone() {
    		return this==CANCEL || this==DONE_OK || this==DONE_ERR;
    	}
    }
    
    private static final long serialVersionUID = -3263152811527839283L;

    private DateTime date;

    private String id;

    private Type type;

    private String extraInfo;

    public ComputeStatusInfo(DateTime date, Type type, String id, String extraInfo) {
        this.date = date;
        this.id = id;
        this.type = type;
        this.extraInfo = extraInfo;

    }

    public static ComputeStatusInfo cancelStatus(String id ,DateTime date) {
        return new ComputeStatusInfo(date, Type.CANCEL, id, "");
    }

    public static ComputeStatusInfo doneOkStatus(String id, DateTime date) {
        return new ComputeStatusInfo(date, Type.DONE_OK, id, "");
    }

    public static ComputeStatusInfo doneErrStatus(String id, String errInfo, DateTime date) {
        // defaultString turns a null errInfo into an empty string, so getInfo returns a non-null
        // text for every factory-built status.
        return new ComputeStatusInfo(date, Type.DONE_ERR, id, StringUtils.defaultString(errInfo));
    }

    public static ComputeStatusInfo inProgressStatus(String id, DateTime date) {
        return new ComputeStatusInfo(date, Type.IN_PROGRESS, id, "");
    }

    public static ComputeStatusInfo waitingStatus(String id, DateTime date) {
        return new ComputeStatusInfo(date, Type.WAITING, id, "");
    }

    public DateTime getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getInfo() {
        return extraInfo;
    }

}
