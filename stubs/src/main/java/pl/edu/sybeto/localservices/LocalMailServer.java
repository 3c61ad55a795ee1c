// Stand-in for the outgoing mail server (the SMTP server of the web application's JavaMailSender, settings smtp.host and
// smtp.port): GreenMail (com.icegreen:greenmail) receiving by SMTP and keeping the messages in memory, where a user reads
// them by IMAP (login and password: the recipient's address) or on the page /mail of LocalServices.
package pl.edu.sybeto.localservices;

import java.io.IOException;
import java.util.Arrays;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class LocalMailServer implements HttpHandler {

    public static final String CONTEXT = "/mail";

    private final GreenMail greenMail;

    public LocalMailServer(int smtpPort, int imapPort) {
        greenMail = new GreenMail(new ServerSetup[] {new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(imapPort, "localhost", ServerSetup.PROTOCOL_IMAP)});
    }

    public void start() {
        greenMail.start();
    }

    public void stop() {
        greenMail.stop();
    }

    public MimeMessage[] getReceivedMessages() {
        return greenMail.getReceivedMessages();
    }

    /** The received messages, newest first. */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        StringBuilder b = new StringBuilder();
        MimeMessage[] messages = getReceivedMessages();
        b.append("<p>").append(messages.length).append(" message(s) received.</p>");
        try {
            for (int i = messages.length - 1; i >= 0; i--) {
                MimeMessage m = messages[i];
                b.append("<hr/><p><b>").append(Http.esc(m.getSubject())).append("</b><br/>From: ")
                        .append(Http.esc(addresses(m.getFrom()))).append("<br/>To: ")
                        .append(Http.esc(addresses(m.getAllRecipients()))).append("<br/>Date: ")
                        .append(Http.esc(String.valueOf(m.getSentDate()))).append("</p><pre>")
                        .append(Http.esc(m.getContent() instanceof String ? (String) m.getContent() : GreenMailUtil.getBody(m))).append("</pre>");
            }
        } catch (javax.mail.MessagingException e) {
            throw new IOException(e);
        }
        Http.send(ex, 200, "text/html; charset=UTF-8", Http.html("Mail (local stand-in)", b.toString()));
    }

    private static String addresses(Address[] a) {
        return a == null ? "" : Arrays.toString(a);
    }
}
