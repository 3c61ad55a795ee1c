/*
 * A JSP tag that writes the messages of one MessageContainer, filtered by path and severity, as
 * HTML divs. doStartTagInternal collects the matching messages and clears the one-time session
 * container when the tag was given that same object. It then fills in missing text from the
 * request's MessageSource, applies HTML escaping followed by JavaScript escaping, and writes the
 * result. Escaping is done with setText on the collected Message objects. Every path through
 * doStartTagInternal returns SKIP_BODY, so the tag never renders a body.
 */
package pl.edu.sybeto.sedno.web.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;
import org.springframework.web.util.ExpressionEvaluationUtils;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.message.model.Severity;

public class SednoMessagesTag extends HtmlEscapingAwareTag{

    private static final long serialVersionUID = 1L;

    private MessageContainer messageContainer;
    
    private String path;

    private boolean forceResolve = false;

    private boolean javaScriptEscape = false;

    private Severity severity;
    
    private String style;
    
    private String cssClass;
    
    private boolean inBox=false;
    
    @Override
    protected final int doStartTagInternal() throws JspException, IOException {
        try {
        	MessageContainer messageContainerFromSession=(MessageContainer)pageContext.getSession().getAttribute("show_once_messages");
        	
            List<Message> pathMessages = new ArrayList<Message>(0);
            
            if (!isEmpty(messageContainer)) {
                pathMessages.addAll(messageContainer.getPathMessages(path,severity));
            }
            
            // This is an identity check. The session attribute is removed only when the tag was
            // handed that exact container object, and it is removed even when nothing matched the
            // path. Any other container leaves the session untouched.
            if(messageContainer==messageContainerFromSession){
            	pageContext.getSession().removeAttribute("show_once_messages");
            }
                                
            // With no matches the tag returns early, so no MessageSource is needed. This return
            // also leaves the messageContainer field set.
            if (pathMessages.size() == 0) {
                return SKIP_BODY;
            }
            
            resolveMessages(pathMessages);
            
            // When both flags are on, the text is HTML-escaped first and that result is then
            // JavaScript-escaped.
            if (isHtmlEscape()) {
                for (Message message : pathMessages) {
                    message.setText(HtmlUtils.htmlEscape(message.getText()));
                }
            }

            if (this.javaScriptEscape) {
                for (Message message : pathMessages) {
                    message.setText(JavaScriptUtils.javaScriptEscape(message.getText()));
                }
            }
            
            writeMessages(pathMessages);
            
            // The field is reset after writing, so a reused tag instance does not carry the
            // previous container into its next use.
            messageContainer = null;
        
            return SKIP_BODY;
        }
        catch (NoSuchMessageException ex) {
            // A code missing from the MessageSource, raised during resolution, is rethrown as a
            // JspTagException carrying the original exception message.
            throw new JspTagException(getNoSuchMessageExceptionDescription(ex));
        }
    }

    private boolean isEmpty(MessageContainer messageContainer) {
        return messageContainer == null || messageContainer.getMessagesCount() == 0;
    }
    
    protected void resolveMessages(List<Message> pathMessages) throws JspException, NoSuchMessageException {
        MessageSource messageSource = getMessageSource();
        if (messageSource == null) {
            throw new JspTagException("No corresponding MessageSource found");
        }

        
        for (Message message : pathMessages) {
            // Only resolvable messages are looked up. Existing text is kept unless forceResolve is
            // set, and the request locale is stored on the message before its text is replaced.
            if (message.isResolvable() && (forceResolve || StringUtils.isEmpty(message.getText()))) {
                message.setLocale(getRequestContext().getLocale());
                message.setText(messageSource.getMessage(message.getCode(), message.getReplacements(), getRequestContext().getLocale()));
            }
        }
    }
    
    protected MessageSource getMessageSource() {
        return getRequestContext().getMessageSource();
    }
    
    protected void writeMessages(List<Message> pathMessages) throws IOException {


        if (CollectionUtils.isEmpty(pathMessages)) {
            return;
        }

        for(Message message:pathMessages) {
        	// The severity name chooses the wrapping box: ERROR gives alert-danger, WARNING gives
        	// alert-warning and INFO gives alert-success. Without inBox, the message div is
        	// written alone.
        	String type=message.getSeverity().name();
        	if(inBox){
        		if(type=="ERROR"){
            		pageContext.getOut().write("<div class=\"alert alert-danger timeout\" >");
        		}
        		if(type=="WARNING"){
            			pageContext.getOut().write("<div class=\"alert alert-warning timeout\" >");
        		}
        		if(type=="INFO"){
            			pageContext.getOut().write("<div class=\"alert alert-success timeout\" >");
        		}
        		writeOneMessage(message);
        		pageContext.getOut().write("</div>");
        	}else{
        		writeOneMessage(message);
        	}

        }
    }
    
    private void writeOneMessage(Message message) throws IOException{
        String text = message.getText();
        
        // When there is no text, the message code is shown instead.
        if (StringUtils.isEmpty(text)) {
            text = message.getCode();
        }
        
    	// The class is "message" joined directly to the severity name, so ERROR with cssClass
    	// "big" gives class="messageERROR big". The text is inserted as is, with escaping applied
    	// only by the earlier flags.
    	String tag="<div class=\"message"+message.getSeverity().name()+(StringUtils.isEmpty(cssClass) ? "\"" : " "+cssClass+"\"");
    	tag+=(StringUtils.isEmpty(style) ? "" : " style=\""+style+"\"");
    	tag=tag+">"+text+"</div>";
        pageContext.getOut().write(tag);
    }

    protected String getNoSuchMessageExceptionDescription(NoSuchMessageException ex) {
        return ex.getMessage();
    }

    public void setMessageContainer(MessageContainer messageContainer) {
        this.messageContainer = messageContainer;
    }

    /**
     * This overload accepts an attribute value of any type. Null clears the container, a
     * MessageContainer is stored, and anything else throws IllegalArgumentException.
     */
    public void setMessageContainer(Object object) {
        if (object == null) {
            this.messageContainer = null;
            return;
        }

        if (object instanceof MessageContainer) {
            setMessageContainer((MessageContainer)object);
        } else {
            throw new IllegalArgumentException("Incorrect messages object type! Should be List<Message>.");
        }
    }
    
    
    public void setForceResolve(boolean forceResolve) {
        this.forceResolve = forceResolve;
    }

    public void setJavaScriptEscape(boolean javaScriptEscape) {
        this.javaScriptEscape = javaScriptEscape;
    }

    public void setJavaScriptEscape(String javaScriptEscape) throws JspException {
        // The string is evaluated as a possible JSP expression and converted to a boolean.
        this.javaScriptEscape = ExpressionEvaluationUtils.evaluateBoolean("javaScriptEscape", javaScriptEscape, pageContext);
    }

    /**
     * This attribute is named forceResolveMessages but sets the same forceResolve field as
     * setForceResolve.
     */
    public void setForceResolveMessages(String forceResolve) throws JspException {
        this.forceResolve = ExpressionEvaluationUtils.evaluateBoolean("forceResolve", forceResolve, pageContext);
    
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public void setStyle(String style){
    	this.style=style;
    }

    public void setCssClass(String cssClass){
    	this.cssClass=cssClass;
    }
    
    public void setSeverity(Severity severity) {
        this.severity=severity;
    }
    
    public void setInBox(boolean inBox){
    	this.inBox=inBox;
    }
}
