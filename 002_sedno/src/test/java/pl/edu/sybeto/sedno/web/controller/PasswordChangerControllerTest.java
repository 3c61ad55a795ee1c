/*
 * Calls the password change and password set controllers through standalone MockMvc, with a
 * signed-in user in the thread's security context. The set-password test injects the controller's
 * collaborators by field and uses a proxy UserService that records each password passed to
 * setPassword, so it can prove that none was set.
 */
package pl.edu.sybeto.sedno.web.controller;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.standaloneSetup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

import pl.edu.sybeto.common.message.service.MessageBuilderImpl;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.web.common.ExecutionContextFactory;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * POST /changePassword: a new password that differs from its confirmation (or is shorter than 6) goes back
 * to the form with the field errors and changes nothing. POST /setPassword/confirm without the token of the
 * e-mailed link (/setPassword/setByToken) sets no password.
 */
public class PasswordChangerControllerTest {

    /**
     * The security context is thread-local, so it is cleared after each test to keep the signed-in
     * user from leaking into other tests.
     */
    @After
    public void tearDown() {
        SecurityContextHolder.clearContext();
    }

    @Test
    public void rejectsMismatchedAndShortPassword() throws Exception {
        // The request runs as a signed-in user with only a login; the other arguments are null.
        SecurityContextHolder.getContext().setAuthentication(
                SednoAuthentication.createInstance(new SednoUser("jan@example.pl"), null, null, null));

        // No collaborators are injected, so the validation path must return the form without
        // touching any service; "abc" is shorter than 6 and "abd" differs from it, giving one
        // error on each field.
        standaloneSetup(new PasswordChangerController()).build()
                .perform(post("/changePassword").param("oldPass", "old-secret").param("newPass", "abc").param("confirm", "abd"))
                .andExpect(view().name("passwordChangerForm"))
                .andExpect(model().attributeHasFieldErrors("passwordChangerForm", "confirm", "newPass"));
    }

    @Test
    public void setPasswordWithoutTheEmailedTokenChangesNothing() throws Exception {
        SecurityContextHolder.getContext().setAuthentication(
                SednoAuthentication.createInstance(new SednoUser("jan@example.pl"), null, null, null));
        // Messages come from a "messages" bundle on the test classpath.
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasename("messages");
        MessageBuilderImpl messageBuilder = new MessageBuilderImpl();
        messageBuilder.setMessageSource(messageSource);
        // Called after setMessageSource, since the builder is set up from the source it already
        // holds.
        messageBuilder.afterPropertiesSet();
        ExecutionContextFactory executionContextFactory = new ExecutionContextFactory();
        // The factory and the locale resolver both take the request locale from the
        // Accept-Language header.
        ReflectionTestUtils.setField(executionContextFactory, "localeResolver", new AcceptHeaderLocaleResolver());
        final List<String> passwordsSet = new ArrayList<String>();
        PasswordSetController controller = new PasswordSetController();
        ReflectionTestUtils.setField(controller, "executionContextFactory", executionContextFactory);
        WebappLocaleResolver webappLocaleResolver = new WebappLocaleResolver();
        ReflectionTestUtils.setField(webappLocaleResolver, "localeResolver", new AcceptHeaderLocaleResolver());
        ReflectionTestUtils.setField(controller, "webappLocaleResolver", webappLocaleResolver);
        ReflectionTestUtils.setField(controller, "messageBuilder", messageBuilder);
        // Any boolean method answers true, so every check the controller makes passes, and the
        // test shows that the missing token alone stops the change. Every other method returns
        // null, so a method returning another primitive type would throw when called.
        ReflectionTestUtils.setField(controller, "userService", Proxy.newProxyInstance(UserService.class.getClassLoader(),
                new Class<?>[] {UserService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setPassword")) {
                            passwordsSet.add((String) args[0]);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                }));

        // No token parameter is sent, so the request does not come from the mailed link.
        standaloneSetup(controller).build()
                .perform(post("/setPassword/confirm").param("newPass", "secret1").param("confirm", "secret1"))
                .andExpect(view().name("blank_page"));
        // An empty list proves setPassword was never called.
        assertTrue(passwordsSet.toString(), passwordsSet.isEmpty());
    }
}
