package pl.edu.sybeto.crmanager.model;

import com.google.common.base.Optional;

/**
 * A change context that names only the author; it gives no value for any key.
 */
public class UnspecifiedChangeContext implements ChangeContext {

	private final String author;

	public UnspecifiedChangeContext(String author) {
		this.author = author;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public Optional<String> get(String name) {
		return Optional.absent();
	}
}
