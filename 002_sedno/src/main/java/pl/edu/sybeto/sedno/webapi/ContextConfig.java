/*
 * Configures Spring MVC for the web API: registers message converters in a fixed order so the JAXB
 * marshallers and the CSV converter are tried before Spring's defaults, and defines the view and
 * exception resolvers used for errors. Calls between @Bean methods go through the configuration
 * proxy, so the converters and views share the singleton marshaller beans rather than building new
 * ones. Errors are rendered either as JSON by the bean named "error", found by name, or as XML by
 * the marshalling error view that content negotiation offers.
 */
package pl.edu.sybeto.sedno.webapi;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MarshallingHttpMessageConverter;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.DelegatingWebMvcConfiguration;
import org.springframework.web.servlet.view.BeanNameViewResolver;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;
import org.springframework.web.servlet.view.xml.MarshallingView;

import pl.edu.sybeto.sedno.oxm.JAXB;
import pl.edu.sybeto.sedno.webapi.csvexport.JournalsCsvConverter;
import pl.edu.sybeto.sedno.webapi.error.ErrorResponse;
import pl.edu.sybeto.sedno.webapi.error.SpringExceptionResolver;
import pl.edu.sybeto.sedno.webapi.model_opi.OpiWorksResponse;
import pl.edu.sybeto.sedno.webapi.model_opi.SearchResponse;

/**
 * Spring context configuration, Java based.
 */

@Configuration
@ComponentScan
class ContextConfig extends DelegatingWebMvcConfiguration {
    @Override
    protected void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Lets any registered WebMvcConfigurer contribute its converters before the ones added
        // here.
        super.configureMessageConverters(converters);

        // Converters are consulted in list order, so these four marshallers and the CSV converter
        // take precedence over any default converter that could handle the same type.
        converters.add(new MarshallingHttpMessageConverter(publishMarshaller()));
        converters.add(new MarshallingHttpMessageConverter(publishOPIMarshaller()));
        converters.add(new MarshallingHttpMessageConverter(searchOPIMarshaller()));
        converters.add(new MarshallingHttpMessageConverter(errorMarshaller()));
        converters.add(journalsCsvConverter());
        
        // Once this method leaves the list non-empty, Spring no longer adds its default converters
        // by itself, so they are appended here explicitly, after the custom ones.
        addDefaultHttpMessageConverters(converters);
    }

    /**
     * Marshaller using the PUBLISH style.
     * Should be used to render objects specifically for publishing, i.e. giving to outside world.
     */
    @Bean
    Marshaller publishMarshaller() {
        final Jaxb2Marshaller m = new Jaxb2Marshaller();
        m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.PUBLISH));
        m.setContextPaths("pl.edu.sybeto.sedno.model", "pl.edu.sybeto.sedno.webapi.model");
        // Turned off so classes in these packages that lack @XmlRootElement can still be
        // marshalled.
        m.setCheckForXmlRootElement(false);
        return m;
    }

    /**
     * Marshaller for generating OPI response.
     */
    @Bean
    Marshaller publishOPIMarshaller() {
        final Jaxb2Marshaller m = new Jaxb2Marshaller();
        m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.PUBLISH_OPI));
        // Unlike the publish marshaller, this one is bound only to the OPI response class, so it
        // handles no other type.
        m.setClassesToBeBound(OpiWorksResponse.class);
        return m;
    }

    /**
     * Marshaller for generating OPI search response.
     */
    @Bean
    Marshaller searchOPIMarshaller() {
        final Jaxb2Marshaller m = new Jaxb2Marshaller();
        m.setJaxbContextProperties(JAXB.createProperties(JAXB.Style.SEARCH_OPI));
        m.setClassesToBeBound(SearchResponse.class);
        return m;
    }

    
    @Bean
    Marshaller errorMarshaller() {
        final Jaxb2Marshaller m = new Jaxb2Marshaller();
        m.setClassesToBeBound(ErrorResponse.class);
        return m;
    }

    @Bean
    View marshallingErrorView() {
        // Shares the errorMarshaller singleton through the configuration proxy rather than
        // creating a second marshaller.
        return new MarshallingView(errorMarshaller());
    }

    @Bean
    ViewResolver contentNegotiatingViewResolver() {
        final ContentNegotiatingViewResolver viewResolver = new ContentNegotiatingViewResolver();
        final View noContentTypeView = marshallingErrorView();
        // The error view is offered as a candidate for any view name and is picked when the
        // requested media type fits its XML output.
        viewResolver.setDefaultViews(Arrays.asList(noContentTypeView));
        return viewResolver;
    }

    @Bean
    ViewResolver beanNameViewResolver() {
        // Resolves a view name to the bean of that name, which is how the view name "error"
        // reaches the JSON view defined below.
        return new BeanNameViewResolver();
    }

    @Bean
    View error() {
        final MappingJacksonJsonView jsonView = new MappingJacksonJsonView();
        // When the model holds a single entry, the JSON body is that entry's value rather than a
        // map wrapping it.
        jsonView.setExtractValueFromSingleKeyModel(true);
        return jsonView;
    }

    @Bean
    HandlerExceptionResolver exceptionResolver() {
        final SpringExceptionResolver exResolver = new SpringExceptionResolver();
        // A negative order puts this resolver ahead of Spring's default exception resolvers, so it
        // handles exceptions first.
        exResolver.setOrder(-1);
        return exResolver;
    }
    
    @Bean
    JournalsCsvConverter journalsCsvConverter() {
        return new JournalsCsvConverter();
    }
}
