/*
 * Passes a line on only if it does not start with '#'. For example, "# header" is dropped, but " #
 * x", which has a leading space, is kept.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import com.google.common.base.Predicate;

public class CommentsFilter extends FilteringConsumer<String> {

	public CommentsFilter(Consumer<String> targetConsumer) {
		super(new Predicate<String>() {

			@Override
			public boolean apply(java.lang.String input) {
				return !input.startsWith("#");
			}
		}, targetConsumer);
	}

}
