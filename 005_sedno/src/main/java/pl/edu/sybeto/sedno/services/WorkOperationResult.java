/*
 * Bundles the revision, the voting and the messages from one operation on a work. getIdWork and
 * isAccepted read through to the revision, so they need it non-null. getMessages and
 * convertToResult both build on a new list of the stored messages.
 */
package pl.edu.sybeto.sedno.services;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.work.Voting;

/**
 * Wraps results of performed operation on work.
 *
 */
public class WorkOperationResult implements Serializable {
	private final Revision revision;
	private final Message[] messages;
	private final Voting voting;

	/**
	 * @param revision
	 * @param voting
	 * @param messages
	 */
	public WorkOperationResult(Revision revision, Voting voting, Message... messages) {
		this.revision = revision;
		// The varargs array is kept as passed; no messages gives an empty array.
		this.messages = messages;
		this.voting = voting;
	}

	public Revision getRevision() {
		return revision;
	}

	public Voting getVoting() {
		return voting;
	}

	public int getIdWork() {
		return revision.getRootModPointId();
	}

	public List<Message> getMessages() {
		// A new list each call, so callers can change it without touching the stored array.
		return Lists.newArrayList(messages);
	}

	public boolean isAccepted() {
		// Identity comparison on the enum; any status other than ACCEPTED gives false.
		return revision.getRevisionStatus() == Revision.RevisionStatus.ACCEPTED;
	}

	public Result convertToResult() {
		Result res = new Result();
		res.addMessages(getMessages());
		return res;
	}
}
