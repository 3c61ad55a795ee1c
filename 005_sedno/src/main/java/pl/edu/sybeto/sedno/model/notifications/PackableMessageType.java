/*
 * Enumerates the notification message kinds: confirmation requests, modification and rejection
 * notices, vote requests and reminders, plus OTHER.
 */
package pl.edu.sybeto.sedno.model.notifications;

public enum PackableMessageType { 
	AUTHORSHIP_CONFIRMATION_REQUEST,
	AFFILIATION_CONFIRMATION_REQUEST,
	WORK_MODIFICATION_INFO, 
	IMPORTANT_CHANGE_REJECTION_INFO,
	IMPORTANT_CHANGE_VOTE_REQUEST, 
	IMPORTANT_CHANGE_VOTE_REMINDER, 
	OTHER };
