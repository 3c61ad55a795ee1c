package pl.edu.sybeto.sedno.web.tag;

import javax.servlet.jsp.JspException;

import org.springframework.web.servlet.tags.form.InputTag;
import org.springframework.web.servlet.tags.form.TagWriter;

public class SednoInputTag extends InputTag{
    private static final long serialVersionUID = -2252292817737215856L;

	
	/**
     * Renders the bound value as a plain label when the tag is read-only;
     * otherwise renders the regular input.
     */
    @Override
    protected int writeTagContent(TagWriter tagWriter) throws JspException {
        // Only the text "true", in any case, gives the label. Null or any other value renders the
        // normal input.
        if(getReadonly()!=null && getReadonly().equalsIgnoreCase("true")){
        	tagWriter.startTag("label");
        	
        	writeDefaultAttributes(tagWriter);
    		
    		// The value is formatted through the property editor. A label is not a form control,
    		// so this field is not submitted.
    		tagWriter.appendValue(getDisplayString(getBoundValue(),getPropertyEditor()));
    		tagWriter.endTag();
    		return SKIP_BODY;
        }else{
        	return super.writeTagContent(tagWriter);
        }
    }
}
