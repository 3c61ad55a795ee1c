/*
 * Passes mail on to the target mailer only when the address fully matches at least one regular
 * expression in the configured white list, and logs a skip otherwise. The white list is read from
 * the config parameter on every send, and its patterns are compiled anew each time. A missing or
 * empty list lets every address through. Sending to a user comes down to sending to that user's
 * login.
 */
package pl.edu.sybeto.sedno.smtp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;

/**
 * This mailer uses the configured white list of address patterns to filter out unwanted recipients
 *
 */
public class FilteringMailer implements Mailer {
    private static final Logger logger = LoggerFactory.getLogger(FilteringMailer.class);

    /**
     * Spring fills both fields when the no-argument constructor is used, and the two-argument
     * constructor sets them directly.
     */
    @Autowired
    @Qualifier("mailer")
    private Mailer targetMailer;

    @Autowired
    @Qualifier("paramEmailFilterConfig")
    private SimpleConfigParam<List<String>> paramEmailFilterConfig;

    public FilteringMailer() {
        // needed for Spring
    }

    public FilteringMailer(Mailer mailer, SimpleConfigParam<List<String>> paramEmailFilterConfig) {
        this.targetMailer = mailer;
        this.paramEmailFilterConfig = paramEmailFilterConfig;
    }

    @Override
    public void sendMail(SednoUser to, String subject, String messageBody) {
        sendMail(to.getLogin(), subject, messageBody);
    }

    @Override
    public void sendMail(String emailAddress, String subject, String messageBody) {

        if (shouldSendEmailTo(emailAddress)) {
            targetMailer.sendMail(emailAddress, subject, messageBody);
        }
        else {
            logger.info("Skipping email sending to address: \"" + emailAddress + "\"");
        }
    }

    private boolean shouldSendEmailTo(String email) {
        List<String> whiteList = paramEmailFilterConfig.getParam();
        if (whiteList == null || whiteList.size() == 0) {
            return true;
        }

        List<Pattern> patterns = FuncTools.flatMapList(whiteList, new MapFunction<String, List<Pattern>>() {
            @Override
            public List<Pattern> apply(String value) {
                try {
                    return Arrays.asList(Pattern.compile(value));
                } catch (PatternSyntaxException e) {
                    logger.error("Could not parse the regular expression \"" + value + "\". Please check mail filter configuration.");
                    return new ArrayList<Pattern>();
                }
            }
        });

        // If the list is not empty but no pattern compiled, this loop runs zero times and the
        // address is rejected.
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                return true;
            };
        }

        return false;
    }
}
