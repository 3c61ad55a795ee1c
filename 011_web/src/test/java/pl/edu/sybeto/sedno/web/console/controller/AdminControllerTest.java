/*
 * Builds the admin console from the test Spring context and drives it the way a console request
 * would. The tests read the console's tool maps by reflection and start a tool through execute
 * with a text argument. They then poll the tool's status until it stops being RUNNING. The
 * deployMessages tool splits its argument on commas into a two-element array. The tests check the
 * messages it saves for a good argument, the recorded failure for a one-part argument, and that an
 * unknown tool name does nothing.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.PersistentMessage;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * The console over the tools of the test context: it lists them (core tools apart) and runs one
 * with the argument typed in the console, in a worker thread that records the outcome.
 */
public class AdminControllerTest {

    private static ClassPathXmlApplicationContext ctx;
    private static AdminController console;

    @BeforeClass
    public static void setUp() {
        // One context serves every test, so the tool beans and their status are shared between
        // tests.
        ctx = new ClassPathXmlApplicationContext("console/console-test-context.xml");
        // the console's own collaborators (index, OPI clients, daemons) are not in the test
        // context: only its lifecycle runs (ApplicationContextAware, @PostConstruct listing)
        console = (AdminController) ctx.getAutowireCapableBeanFactory().initializeBean(new AdminController(), "adminController");
    }

    @AfterClass
    public static void tearDown() {
        ctx.close();
    }

    @Test
    public void listsToolsAndRunsDeployMessagesWithItsArgument() throws Exception {
        Map<String, AbstractAdminTool> coreTools = (Map<String, AbstractAdminTool>) ReflectionTestUtils.getField(console, "coreTools");
        Map<String, AbstractAdminTool> otherTools = (Map<String, AbstractAdminTool>) ReflectionTestUtils.getField(console, "otherTools");
        // Comparing keySet().toString() checks both the names and the order in which the map
        // returns them.
        assertEquals("[configurationUpdater, deployMessages]", coreTools.keySet().toString());
        assertEquals("[importDictionariesTool, importJournalCSV]", otherTools.keySet().toString());

        MockHttpSession session = new MockHttpSession();
        // The call returns the redirect at once; the tool carries on in another thread, so the
        // test has to wait before it can assert.
        assertEquals("redirect:console", console.execute("deployMessages", "15:00,15:30", session));
        AbstractAdminTool tool = waitFor(coreTools.get("deployMessages"));

        assertEquals(AbstractAdminTool.Status.COMPLETED, tool.getStatus());
        assertTrue(session.getAttribute("admin_console_msgBuf").toString().contains("adminTool deployMessages fired with arg '15:00,15:30'"));
        List<PersistentMessage> messages = ctx.getBean(DataObjectDAO.class).findByHQLmax(
                "from PersistentMessage order by idPersistentMessage desc", 2);
        PersistentMessage during = messages.get(0);
        PersistentMessage before = messages.get(1);
        assertEquals("deploy_message.warn_while_deploying", during.getCode());
        assertEquals("deploy_message.info_before_deploy", before.getCode());
        Calendar from = Calendar.getInstance();
        from.setTime(during.getShowFrom());
        assertEquals(15, from.get(Calendar.HOUR_OF_DAY));
        // The info message starts one hour (3600 * 1000 ms) before the warning and ends when the
        // warning starts. For example, a 15:00 warning gets an info message showing from 14:00 to
        // 15:00.
        assertEquals(during.getShowFrom().getTime() - 3600 * 1000L, before.getShowFrom().getTime());
        assertEquals(during.getShowFrom().getTime(), before.getShowTo().getTime());
    }

    @Test
    public void failingToolIsMarkedWithItsException() throws Exception {
        AbstractAdminTool tool = ctx.getBean("deployMessages", AbstractAdminTool.class);

        // The argument 15:00 has no comma, so splitting it gives one element. The tool rejects
        // that with IllegalArgumentException, which is caught and stored on the tool.
        console.execute("deployMessages", "15:00", new MockHttpSession());
        waitFor(tool);

        assertEquals(AbstractAdminTool.Status.ZONK, tool.getStatus());
        // The description is the exception class name, a dash and the message.
        assertEquals("java.lang.IllegalArgumentException - args.length != 2", tool.getLastExceptionDesc());
    }

    @Test
    public void unknownToolIsNotRun() {
        MockHttpSession session = new MockHttpSession();

        assertEquals("redirect:console", console.execute("noSuchTool", "x", session));

        // The session gets no message buffer, which shows nothing was fired for the unknown name.
        assertNull(session.getAttribute("admin_console_msgBuf"));
    }

    /**
     * Polls every 100 ms for at most 300 rounds, about 30 seconds. It returns the tool even if it
     * is still RUNNING, so the status asserts that follow are what fail on a timeout.
     */
    private static AbstractAdminTool waitFor(AbstractAdminTool tool) throws InterruptedException {
        for (int i = 0; i < 300 && tool.getStatus() == AbstractAdminTool.Status.RUNNING; i++) {
            Thread.sleep(100);
        }
        return tool;
    }
}
