package pl.edu.sybeto.sedno.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.standaloneSetup;

import org.junit.After;
import org.junit.Test;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * POST /changePassword: a new password that differs from its confirmation (or is shorter than 6) goes back
 * to the form with the field errors and changes nothing.
 */
public class PasswordChangerControllerTest {

    @After
    public void tearDown() {
        SecurityContextHolder.clearContext();
    }

    @Test
    public void rejectsMismatchedAndShortPassword() throws Exception {
        SecurityContextHolder.getContext().setAuthentication(
                SednoAuthentication.createInstance(new SednoUser("jan@example.pl"), null, null, null));

        standaloneSetup(new PasswordChangerController()).build()
                .perform(post("/changePassword").param("oldPass", "old-secret").param("newPass", "abc").param("confirm", "abd"))
                .andExpect(view().name("passwordChangerForm"))
                .andExpect(model().attributeHasFieldErrors("passwordChangerForm", "confirm", "newPass"));
    }
}
