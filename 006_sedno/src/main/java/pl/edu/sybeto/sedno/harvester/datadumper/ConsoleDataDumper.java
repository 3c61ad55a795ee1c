/*
 * Prints each record's toString on its own line to standard output.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

public class ConsoleDataDumper<T> implements DataDumper <T> {

	@Override
	public void dump(T record) {
		System.out.println(record.toString());
	}
		
}
