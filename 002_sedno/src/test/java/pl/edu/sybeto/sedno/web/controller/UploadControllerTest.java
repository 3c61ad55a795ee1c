/*
 * Posts multipart uploads to the fulltext endpoint of UploadController through standalone MockMvc
 * and checks what reaches FulltextService. setUp builds the controller with proxy services: the
 * two import services throw on any call, and the fulltext one records each created file in
 * storedFulltexts. The size limit is set to 10 bytes before afterPropertiesSet, so one 8-byte
 * upload stays within it and one 15-byte upload goes over.
 */
package pl.edu.sybeto.sedno.web.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.standaloneSetup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.FulltextService;
import pl.edu.sybeto.sedno.services.WorkImportService;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * /uploadFile/fulltextFile: PDF files up to the configured fulltextFileMaxSize are passed to the fulltext
 * service; larger ones are refused with the error code the upload page shows.
 */
public class UploadControllerTest {

    /** fulltext file id -> bytes passed to FulltextService.createFulltextFile */
    private final Map<String, byte[]> storedFulltexts = new HashMap<String, byte[]>();

    /**
     * Rebuilt by setUp before each test around a new controller.
     */
    private MockMvc mockMvc;

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    @Before
    public void setUp() throws Exception {
        // Any call to a service built with this handler fails the request, which proves the
        // fulltext upload never uses the import services.
        InvocationHandler none = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                throw new UnsupportedOperationException(method.getName());
            }
        };
        FulltextService fulltextService = service(FulltextService.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only createFulltextFile may be called; the assertion error is thrown inside the
                // controller's call.
                assertEquals("createFulltextFile", method.getName());
                // Records the file id and bytes so the tests can compare them with what was
                // uploaded.
                storedFulltexts.put((String) args[0], (byte[]) args[1]);
                return null;
            }
        });
        UploadController controller = new UploadController();
        ReflectionTestUtils.setField(controller, "importService", service(WorkImportService.class, none));
        ReflectionTestUtils.setField(controller, "fulltextService", fulltextService);
        ReflectionTestUtils.setField(controller, "externalIdentifiersImportService", service(ExternalIdentifiersImportService.class, none));
        // Set before afterPropertiesSet so the controller's start-up step sees the limit.
        ReflectionTestUtils.setField(controller, "fulltextFileMaxSize", 10L);
        controller.afterPropertiesSet();
        mockMvc = standaloneSetup(controller).build();

        // The upload runs as a signed-in user.
        SecurityContextHolder.getContext().setAuthentication(
                SednoAuthentication.createInstance(new SednoUser("jan@example.pl"), null, null, null));
    }

    @After
    public void tearDown() {
        SecurityContextHolder.clearContext();
    }

    private String upload(String fileName, byte[] content) throws Exception {
        // The part is named "files[]" and typed application/pdf; the JSON body is returned as
        // text.
        return mockMvc.perform(fileUpload("/uploadFile/fulltextFile").file(new MockMultipartFile("files[]", fileName, "application/pdf", content)))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    public void storesFulltextWithinSizeLimit() throws Exception {
        // "%PDF-1.4" is 8 bytes, within the 10-byte limit.
        String response = upload("paper.pdf", "%PDF-1.4".getBytes("US-ASCII"));

        assertEquals(1, storedFulltexts.size());
        String fileId = storedFulltexts.keySet().iterator().next();
        // The controller chooses the id, so only its prefix is checked.
        assertTrue(fileId, fileId.startsWith("FULLTEXT_"));
        assertArrayEquals("%PDF-1.4".getBytes("US-ASCII"), storedFulltexts.get(fileId));
        assertTrue(response, response.contains("\"file_id\":\"" + fileId + "\""));
        // The reported length matches the 8 bytes sent.
        assertTrue(response, response.contains("\"length\":8"));
    }

    @Test
    public void refusesFulltextLargerThanLimit() throws Exception {
        // "%PDF-1.4 longer" is 15 bytes, over the 10-byte limit.
        String response = upload("paper.pdf", "%PDF-1.4 longer".getBytes("US-ASCII"));

        // Nothing reaches the fulltext service when the file is refused.
        assertTrue(storedFulltexts.isEmpty());
        assertTrue(response, response.contains("\"error\":\"uploadedFileIsTooLarge\""));
    }
}
