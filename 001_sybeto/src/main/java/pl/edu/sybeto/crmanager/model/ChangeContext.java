package pl.edu.sybeto.crmanager.model;

import com.google.common.base.Optional;

/**
 * Who makes a change and in what context. The CRM reads the keys "context" (e.g. "interactive",
 * "import", "process") and "detail" into the revision metadata.
 */
public interface ChangeContext {
	String getAuthor();

	Optional<String> get(String name);
}
