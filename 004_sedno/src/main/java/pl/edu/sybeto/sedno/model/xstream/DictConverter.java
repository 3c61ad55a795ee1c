/*
 * Converts dictionary values of any AbstractDict subtype to and from a single XML text node that
 * holds the item code. Writing emits getItem(), and reading builds an instance of the expected
 * type from that text through AbstractDict.newInstance. As an ApplicationContextAware bean, it
 * also takes the dictionaryRepository bean from Spring when the context defines one.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

public class DictConverter implements Converter, ApplicationContextAware {

	private Logger logger = LoggerFactory.getLogger(DictConverter.class);

	private DictionaryRepository dictionaryRepository;

	@Override
	public boolean canConvert(Class type) {
		return AbstractDict.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		writer.setValue(((AbstractDict)source).getItem());
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		String itemValue = reader.getValue();

		// Empty or absent text gives null rather than a dictionary object, so an empty element
		// reads back as a null field.
		if (StringUtils.isEmpty(itemValue))
			return null;

		// The required type is the concrete dictionary subclass declared for the field being read,
		// so one converter serves every AbstractDict subtype.
		Class dictClass = context.getRequiredType();
		String item = reader.getValue();
		return AbstractDict.newInstance(dictClass, item);
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		// The lookup is guarded, so a context without that bean still configures the converter and
		// leaves the field null.
		if (ctx.containsBean("dictionaryRepository"))
			this.dictionaryRepository = (DictionaryRepository)ctx.getBean("dictionaryRepository");
	}

}
