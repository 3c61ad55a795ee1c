package pl.edu.sybeto.sedno.web.tag;

import javax.servlet.jsp.JspException;

import org.springframework.web.servlet.tags.form.SelectTag;
import org.springframework.web.servlet.tags.form.TagWriter;

public class SednoSelectTag extends SelectTag{
	private static final long serialVersionUID = -2252292817737215856L;
	
    
    /**
     * Renders the bound value as a plain label when the tag is read-only;
     * otherwise renders the regular select.
     */
    @Override
    protected int writeTagContent(TagWriter tagWriter) throws JspException {
    	// Only the text "true", in any case, gives the label. Null or any other value renders the
    	// normal select.
    	if(getReadonly()!=null && getReadonly().equalsIgnoreCase("true")){
        	tagWriter.startTag("label");
        	
        	writeDefaultAttributes(tagWriter);
    		
    		// The value is formatted through the property editor. No options are written, and a
    		// label is not submitted with the form.
    		tagWriter.appendValue(getDisplayString(getBoundValue(),getPropertyEditor()));
    		tagWriter.endTag();
    		return SKIP_BODY;
        }else{
        	return super.writeTagContent(tagWriter);
        }
    }
}
