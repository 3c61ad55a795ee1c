/*
 * Admin console tool that views and replaces the stored email whitelist, a list of regular
 * expressions kept in a config parameter. execute takes the console arguments as the new list and
 * compiles each non-blank entry. It saves only if all of them compile, so one bad entry leaves the
 * stored list unchanged. getAdditionalInfo reads the current list back and joins it with commas
 * for display.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

@Service
public class FilterMailControlTool extends AbstractAdminToolWithArgs {

    @Autowired
    @Qualifier("paramEmailFilterConfig")
    private SimpleConfigParam<List<String>> paramEmailFilterConfig;
    
    
    @Override
    public void execute(String[] args) {
        resetLastException();

        // Arrays.asList wraps the arguments as a fixed-size list, which is saved exactly as given,
        // blank entries included.
        List<String> emailWhiteList = Arrays.asList(args);
        // Validation must come before saveParam, because the exception thrown for a bad pattern
        // stops the save.
        checkValidity(emailWhiteList);
        paramEmailFilterConfig.saveParam(emailWhiteList);
    }
    
    @Override
    public String getAdditionalInfo() {
        resetLastException();
        return list2str(paramEmailFilterConfig.getParam());
    }
    
    @Override
    public String getArgDesc() {
        return "List of regexes (whitelist)";
    }
    
    @Override
    public String getName() {
        return "Controls the email sending";
    }

    private void checkValidity(List<String> emailWhiteList) {
        if (emailWhiteList==null) {
            return;
        }
        for (String str : emailWhiteList) {
            String trimmed = StringUtils.trim(str);
            // Blank or whitespace-only entries skip compilation. The untrimmed string is the one
            // compiled, so surrounding spaces become part of the pattern.
            if (StringUtils.isNotEmpty(trimmed)) {
                try {
                    Pattern.compile(str);
                } catch (PatternSyntaxException e) {
                    throw new RuntimeException("Cannot save the mail filter config - one of the values cannot be compiled to regex pattern: \"" + str + "\": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Joins with ", " and no trailing separator, e.g. entries a.* and b give "a.*, b". A null or
     * empty list gives "".
     */
    private String list2str(List<String> emailWhiteList) {
        String res = "";
        
        if (emailWhiteList==null) {
            return res;
        }
        boolean first =true;
        for (String s : emailWhiteList) {
            if (first==false) {
                res += ", ";
            }
            first = false;
            res += s;
        }
        return res;
    }

}
