/*
 * Writes the XML schema of the shared JAXB context to the file named by the first argument, or to
 * standard output when no argument is given.
 */
package pl.edu.sybeto.sedno.oxm.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import pl.edu.sybeto.sedno.oxm.JAXB;

public final class GenerateSchema {
    
    public static void generateSchema(final OutputStream os) throws IOException {
        JAXB.context().generateSchema(new SchemaOutputResolver() {
			@Override
			public Result createOutput(String ns, String file) {
				// Every schema document the context produces is sent to the same stream, so
				// several namespaces come out concatenated.
				return new StreamResult(os);
			}
        });
    }
    
    public static void main(String[] args) throws IOException {
        OutputStream os;
        if (args.length>0) {
            os = new FileOutputStream(args[0]);
        } else {
            os = System.out;
        }
        try {
            generateSchema(os);
        } finally {
            // Only a stream opened here is closed. Standard output stays open.
            if (os != System.out) {
                os.close();
            }
        }
    }
}
