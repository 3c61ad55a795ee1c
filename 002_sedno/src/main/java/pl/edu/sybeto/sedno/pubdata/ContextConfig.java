/*
 * Configures the Spring MVC layer that serves publication data. It turns on matrix variables in
 * request paths and builds JAXB/MOXy marshallers per response style, each in an XML and a JSON
 * form, plus a CSV converter. These are registered as message converters in a fixed order that
 * decides which format a response gets. The last group wires error rendering: an exception
 * resolver ordered ahead of the defaults, plus views that write error models as XML or JSON.
 */
package pl.edu.sybeto.sedno.pubdata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.persistence.jaxb.MarshallerProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.http.converter.xml.MarshallingHttpMessageConverter;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.DelegatingWebMvcConfiguration;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.servlet.view.BeanNameViewResolver;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;
import org.springframework.web.servlet.view.xml.MarshallingView;

import pl.edu.sybeto.sedno.oxm.JAXB;
import pl.edu.sybeto.sedno.pubdata.csvexport.JournalsCsvConverter;
import pl.edu.sybeto.sedno.pubdata.error.ErrorResponse;
import pl.edu.sybeto.sedno.pubdata.error.SpringExceptionResolver;
import pl.edu.sybeto.sedno.pubdata.model_opi.MinimalSearchResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.OpiWorksResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.SearchResponse;
import pl.edu.sybeto.sedno.pubdata.model_opi.SearchResponseWithPoints;
import pl.edu.sybeto.sedno.pubdata.model_opi.WorkSearchSimpleResponse;

@Configuration
@ComponentScan
class ContextConfig extends DelegatingWebMvcConfiguration {
	
	/** Keeps the ";name=value" content of the path, so the @MatrixVariable parameters get their values. */
	@Override
	@Bean
	public RequestMappingHandlerMapping requestMappingHandlerMapping() {
		RequestMappingHandlerMapping m = super.requestMappingHandlerMapping();
		m.setRemoveSemicolonContent(false);
		return m;
	}
	
	@Override
	protected void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		// The super call lets registered WebMvcConfigurer beans add their converters first. Once
		// this list is non-empty Spring adds no defaults of its own, which is why
		// addDefaultHttpMessageConverters is called explicitly at the end, placing the defaults
		// after every custom converter.
		super.configureMessageConverters(converters);
		
		// Spring writes a body with the first converter here that accepts both the return type and
		// the negotiated media type, so order matters. XML marshallers precede their JSON twins,
		// so a request accepting any type gets XML.
		converters.add(new MarshallingHttpMessageConverter(publishMarshaller()));
		converters.add(new MarshallingHttpMessageConverter(publishOPIMarshaller()));
		converters.add(new MarshallingHttpMessageConverter(searchOPIMarshaller()));
		converters.add(new MarshallingHttpMessageConverter(errorMarshaller()));
		converters.add(new MarshallingHttpMessageConverter(searchPointsExpandedMarshaller()));
		// Each JSON converter is limited to application/json, so it is chosen only when the client
		// asks for JSON.
		converters.add(jsonConverter(publishJsonMarshaller()));
		converters.add(jsonConverter(publishOPIJsonMarshaller()));
		converters.add(jsonConverter(searchOPIJsonMarshaller()));
		converters.add(jsonConverter(searchPointsExpandedJsonMarshaller()));
		// the search answers: XML first (the default), then their JSON
		converters.add(new Jaxb2RootElementHttpMessageConverter());
		converters.add(jsonConverter(searchJsonMarshaller()));
		converters.add(journalsCsvConverter());
		//default html/json/xml
		addDefaultHttpMessageConverters(converters);
	}
	
    //------------- xml/jaxb ------------------------
	
	@Bean
	Marshaller publishMarshaller() {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.PUBLISH));
		m.setContextPaths("pl.edu.sybeto.sedno.model", "pl.edu.sybeto.sedno.pubdata.model", "pl.edu.sybeto.common.iddict.model");
		// Without this, classes lacking @XmlRootElement would be rejected, and model objects could
		// not be written directly.
		m.setCheckForXmlRootElement(false);
		return m;
	}
	
	@Bean
	Marshaller publishOPIMarshaller() {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.PUBLISH_OPI));
		m.setClassesToBeBound(OpiWorksResponse.class);
		return m;
	}
	
	@Bean 
	Marshaller searchOPIMarshaller() {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.SEARCH_OPI));
		m.setClassesToBeBound(SearchResponse.class);
		return m;
	}
	
	@Bean 
	Marshaller searchPointsExpandedMarshaller() {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.SEARCH_WITH_POINTS));
		m.setClassesToBeBound(SearchResponseWithPoints.class);
		
		return m;
	}
	
	@Bean
	Marshaller errorMarshaller() {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		// No style properties are set, so ErrorResponse is bound with a plain JAXB context.
		m.setClassesToBeBound(ErrorResponse.class);
		return m;
	}
	
	@Bean
	View marshallingErrorView() {
		// Inside a @Configuration class this call returns the singleton errorMarshaller bean, not
		// a new instance, so the view and the error converter share one marshaller.
		return new MarshallingView(errorMarshaller());
	}
	
    //------------- json: MOXy writes the same oxm mappings as JSON ------------------------

	@Bean
	Marshaller publishJsonMarshaller() {
		Jaxb2Marshaller m = jsonMarshaller(JAXB.Style.PUBLISH);
		// Same setting as the XML publish marshaller: writes classes that have no @XmlRootElement.
		m.setContextPaths("pl.edu.sybeto.sedno.model", "pl.edu.sybeto.sedno.pubdata.model");
		m.setCheckForXmlRootElement(false);
		return m;
	}

	@Bean
	Marshaller publishOPIJsonMarshaller() {
		Jaxb2Marshaller m = jsonMarshaller(JAXB.Style.PUBLISH_OPI);
		m.setClassesToBeBound(OpiWorksResponse.class);
		return m;
	}

	@Bean
	Marshaller searchOPIJsonMarshaller() {
		Jaxb2Marshaller m = jsonMarshaller(JAXB.Style.SEARCH_OPI);
		m.setClassesToBeBound(SearchResponse.class);
		return m;
	}

	@Bean
	Marshaller searchPointsExpandedJsonMarshaller() {
		Jaxb2Marshaller m = jsonMarshaller(JAXB.Style.SEARCH_WITH_POINTS);
		m.setClassesToBeBound(SearchResponseWithPoints.class);
		return m;
	}

	/** The search responses without works, written as XML by the default JAXB converter. */
	@Bean
	Marshaller searchJsonMarshaller() {
		// A null style skips the context properties, so these two classes are bound by their
		// annotations alone.
		Jaxb2Marshaller m = jsonMarshaller(null);
		m.setClassesToBeBound(MinimalSearchResponse.class, WorkSearchSimpleResponse.class);
		return m;
	}

	/** A MOXy marshaller of the style's oxm mappings (none for null) writing JSON. */
	private static Jaxb2Marshaller jsonMarshaller(JAXB.Style style) {
		Jaxb2Marshaller m = new Jaxb2Marshaller();
		if (style != null)
			m.setJaxbContextProperties(JAXB.createProperties(style));
		// Setting MEDIA_TYPE to application/json makes MOXy write JSON instead of XML through the
		// same JAXB mappings.
		m.setMarshallerProperties(Collections.singletonMap(MarshallerProperties.MEDIA_TYPE, MediaType.APPLICATION_JSON_VALUE));
		return m;
	}

	private static MarshallingHttpMessageConverter jsonConverter(Marshaller m) {
		MarshallingHttpMessageConverter c = new MarshallingHttpMessageConverter(m);
		// Without this restriction the converter would keep its XML media types and compete with
		// the XML converters registered earlier.
		c.setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON));
		return c;
	}

   //----------------- csv ---------------
	
	@Bean
	JournalsCsvConverter journalsCsvConverter() {
		// Returned as a bean, so configureMessageConverters gets this same instance and puts it
		// before the default converters.
		return new JournalsCsvConverter();
	}
	
	
	
	//-------------- error rendering ----------------------------
	
	@Bean
	ViewResolver contentNegotiatingViewResolver() {
		ContentNegotiatingViewResolver vr = new ContentNegotiatingViewResolver();
		// Default views are offered as candidates for any resolved view name, so the XML error
		// view can be chosen when the client accepts XML.
		vr.setDefaultViews(Arrays.asList(marshallingErrorView()));
		
		return vr;
	}
	
	@Bean 
	ViewResolver beanNameViewResolver() {
		// Maps a view name to the bean of that name, so the view name "error" resolves to the JSON
		// view below.
		return new BeanNameViewResolver();	
	}
	
	@Bean
	View error() {
		MappingJacksonJsonView view = new MappingJacksonJsonView();
		// With a single model attribute, its value is written as the JSON root instead of being
		// wrapped in a map keyed by its name.
		view.setExtractValueFromSingleKeyModel(true);
		return view;
	}
	
	@Bean
	HandlerExceptionResolver exceptionResolver() {
		SpringExceptionResolver sr = new SpringExceptionResolver();
		// Order -1 runs this resolver before any resolver with order 0 or higher, so it gets the
		// first chance to handle each exception.
		sr.setOrder(-1);
		return sr;
	}
	
	
}
