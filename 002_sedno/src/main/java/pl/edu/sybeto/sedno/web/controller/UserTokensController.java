/*
 * Lists, creates and cancels authentication tokens for the logged-in user, passing each action
 * through to AuthTokenManagementService. Every mutating handler redirects to "/userTokens"
 * afterwards, so the page shown is always rebuilt by a fresh listing request. Cancellation first
 * checks that the token id is among the current user's own tokens.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.users.AuthToken;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.AuthTokenManagementService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * This controller manages displaying, adding and cancelling tokens. This is only
 * AuthTokenManagementService's dispatcher.
 *
 */
@Controller
public class UserTokensController extends SednoController {

    private static final Logger logger = LoggerFactory.getLogger(UserTokensController.class);
    private static final String TOKENS_VIEW = "userTokens";
    private static final String USER_TOKENS = "tokenList";

    @Autowired
    private AuthTokenManagementService authTokenManagementService;

    /**
     * Delegates to the private overload, which loads the user's tokens into the model and returns
     * the view name.
     */
    @RequestMapping("/userTokens")
    public String displayTokens(ModelMap model) {

        SednoUser currentUser = WebappHelper.getCurrentSednoUser();
        return displayTokens(model, currentUser);
    }

    @RequestMapping("/userTokens/newToken")
    public String addToken(ModelMap model) {
        SednoUser currentUser = WebappHelper.getCurrentSednoUser();

        logger.info("About to create a new token for user " + currentUser.getId());

        // The second argument is passed as null, and the result is used only for logging its id.
        AuthToken newToken = authTokenManagementService.generateNewToken(currentUser, null);

        logger.info("  Token " + newToken.getId() + " created!");

        // The overload returns "userTokens", so this redirects to "/userTokens"; the tokens it
        // loads into this request's model are fetched again there.
        return "redirect:/" + displayTokens(model, currentUser);
    }

    @RequestMapping("/userTokens/cancelToken/{tokenId}")
    public String cancelToken(ModelMap model, @PathVariable Integer tokenId) {
        logger.info("cancelToken starting!");

        SednoUser currentUser = WebappHelper.getCurrentSednoUser();

        logger.info("About to cancel token " + tokenId);

        // An unknown id, or one belonging to someone else, is refused silently apart from a log
        // line; the user is just sent back to the list.
        if (!isTokenOwnedBy(tokenId, currentUser)) {
            logger.info("  Token " + tokenId + " does not belong to user " + currentUser.getId());
            return "redirect:/" + displayTokens(model, currentUser);
        }

        authTokenManagementService.invalidateToken(tokenId);

        logger.info("  Token cancelled!");

        return "redirect:/" + displayTokens(model, currentUser);
    }

    /**
     * Does a linear scan of the user's own tokens. For example, with tokens 3 and 7, id 5 gives
     * false and a null id gives false before any service call.
     */
    private boolean isTokenOwnedBy(Integer tokenId, SednoUser currentUser) {
        if (tokenId == null) {
            return false;
        }
        for (AuthToken token : authTokenManagementService.getTokens(currentUser)) {
            if (tokenId.equals(token.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by every handler, and its return value doubles as the redirect path after
     * "redirect:/".
     */
    private String displayTokens(ModelMap model, SednoUser currentUser) {
        List<AuthToken> userTokens = authTokenManagementService.getTokens(currentUser);
        model.addAttribute(USER_TOKENS, userTokens);

        return TOKENS_VIEW;
    }

}
