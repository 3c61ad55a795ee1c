/*
 * Supplies Spring Security web expressions with a custom root object that adds token checks,
 * regular-expression role checks and institution-ancestor role checks to the standard web checks.
 * On each call, createSecurityExpressionRoot builds a new ExpressionRoot. It passes in the
 * injected token-validation service and institution repository, and copies the permission
 * evaluator, trust resolver and role hierarchy from the handler. The root works out the user's
 * authority names once, expanded through the role hierarchy when one is set, and every role method
 * matches regular expressions against that cached set.
 */
package pl.edu.sybeto.sedno.web.security;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.expression.DefaultWebSecurityExpressionHandler;
import org.springframework.security.web.access.expression.WebSecurityExpressionRoot;

import pl.edu.sybeto.common.util.HttpUtils;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.AuthTokenValidationService;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class ExpressionHandler extends DefaultWebSecurityExpressionHandler {
    @Autowired
    private AuthTokenValidationService authTokenValidationService;

    @Autowired
    private InstitutionRepository institutionRepository;

    private AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();

    @Override
    protected SecurityExpressionRoot createSecurityExpressionRoot(Authentication authentication, FilterInvocation fi) {
        // A fresh root on each call means the authority cache inside ExpressionRoot belongs to a
        // single authentication and is never reused for another.
        ExpressionRoot root = new ExpressionRoot(authentication, fi, authTokenValidationService, institutionRepository);
        root.setPermissionEvaluator(getPermissionEvaluator());
        root.setTrustResolver(trustResolver);
        // The hierarchy must be in place before any role method runs, because getAuthoritySet
        // reads it only when it fills the cache for the first time.
        root.setRoleHierarchy(getRoleHierarchy());
        return root;
    }

    /**
     * Its public methods are the extra functions that expressions evaluated through this handler
     * can call, next to the standard web ones.
     */
    static class ExpressionRoot extends WebSecurityExpressionRoot {        
        private RoleHierarchy roleHierarchy;
        /**
         * Authority names cached by getAuthoritySet; null until the first role check asks for
         * them.
         */
        private Set<String> roles;
        private final AuthTokenValidationService authTokenValidationService;
        private final InstitutionRepository institutionRepository;

        public ExpressionRoot(Authentication authentication, FilterInvocation fi, AuthTokenValidationService authTokenValidationService,
                InstitutionRepository institutionRepository) {
            super(authentication, fi);
            this.authTokenValidationService = authTokenValidationService;
            this.institutionRepository = institutionRepository;
        }

        /**
         * Metoda ta ma na spytaniu szczególną sprawę polegającą na tym, że operuje na requestcie.
         */
        public final boolean hasValidToken() {
            // Without an HTTP request there is no query string to read, so the check fails instead
            // of throwing.
            if (request == null) {
                return false;
            }

            Map<String, String> queryParameters = HttpUtils.getParamsMap(request.getQueryString());
            // Only the query string is consulted, so a token sent in a form body or header is not
            // seen here; an absent token fails the check.
            String token = queryParameters.get("token");
            if (token == null) {
                return false;
            }
            
            return authTokenValidationService.isTokenValidAt(token, null);
        }

        /**
         * Return true when any user's role matches the proper regular expression.
         */
        public final boolean hasRoleMatching(String re) {
            // String.matches requires the pattern to cover the whole authority name: "ROLE_.*"
            // matches "ROLE_ADMIN", but "ADMIN" alone does not.
            Set<String> rs = getAuthoritySet();
            for (String r : rs) {
                if (r.matches(re)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Return true when user possess any of given roles.
         */
        public final boolean hasAnyRoleMatching(String... rexpressions) {
            Set<String> rs = getAuthoritySet(); // uprawnienia usera

            for (String r : rs) {
                // Returns on the first authority and pattern pair that fully matches; called with
                // no patterns, the result is false.
                for (String re : rexpressions) {
                    if (r.matches(re))
                        return true;
                }
            }
            return false;
        }

        /**
         * Return true when user possess any of given roles and optionally with certain institution ancestor  
         */
        public final boolean hasAnyInstituionParentRoleMatching(String... rexpressions) {
            // The prefix is tested literally by startsWith but later used as a regular expression,
            // so its ".*" then matches any text between the role name and "#".
            String rolePrefix = RoleName.BIBLIOGRAPHY_MANAGER.toString() + ".*#";
            Set<String> rs = getAuthoritySet(); // uprawnienia usera

            for (String r : rs) {
                for (String re : rexpressions) {
                    if (re.startsWith(rolePrefix)) {
                        // The text after the prefix must be a decimal institution id; anything
                        // else makes Integer.parseInt throw NumberFormatException.
                        int institutionId = Integer.parseInt(re.substring(rolePrefix.length()));
                        // The lookup sits inside the authority loop, so it runs again for each
                        // authority the user holds.
                        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
                        // Walks from the named institution up through its parents. For
                        // "<prefix>42" where institution 42 has parent 7, an authority matching
                        // the prefix followed by 42 or by 7 passes. The walk ends when getParent
                        // returns null.
                        while (institution != null) {
                            if (r.matches(rolePrefix + institution.getIdInstitution())) {
                                return true;
                            }
                            institution = institution.getParent();
                        }
                    } else {
                        // Patterns without the prefix behave exactly as in hasAnyRoleMatching.
                        if (r.matches(re))
                            return true;
                    }
                }
            }
            return false;
        }

        /**
         * Keeps the role hierarchy so that role matching also covers reachable authorities.
         */
        @Override
        public void setRoleHierarchy(RoleHierarchy roleHierarchy) {
            // Kept locally because getAuthoritySet reads the hierarchy itself, and also handed to
            // the base class so its own role checks use it.
            this.roleHierarchy = roleHierarchy;
            super.setRoleHierarchy(roleHierarchy);
        }

        /**
         * Builds the user's authority names on first use and returns the same set on every later
         * call.
         */
        private Set<String> getAuthoritySet() {
            if (roles == null) {
                roles = new HashSet<String>();
                Collection<? extends GrantedAuthority> userAuthorities = authentication.getAuthorities();

                // With a hierarchy, roles implied by the granted ones are added, so a check for a
                // lower role passes for a user granted a higher one.
                if (roleHierarchy != null) {
                    userAuthorities = roleHierarchy.getReachableGrantedAuthorities(userAuthorities);
                }

                // authorityListToSet turns the authorities into their string names, dropping
                // duplicates.
                roles = AuthorityUtils.authorityListToSet(userAuthorities);
            }
            return roles;
        }
    }

}
