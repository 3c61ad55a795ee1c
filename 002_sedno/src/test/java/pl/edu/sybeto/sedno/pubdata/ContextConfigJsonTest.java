package pl.edu.sybeto.sedno.pubdata;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.collection.PersistentBag;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.mock.http.MockHttpOutputMessage;

import pl.edu.sybeto.sedno.model.Article;

/**
 * A work asked for as JSON is written by the converters of the public API's configuration through
 * the publish oxm mappings (MOXy JSON), so a lazy collection out of its session is not touched.
 */
public class ContextConfigJsonTest {

    @Test
    @SuppressWarnings("unchecked")
    public void writesWorkAsJsonThroughThePublishMappings() throws Exception {
        Article work = new Article("On things");
        work.setVolume("3");
        // a Hibernate collection without a session: reading it throws LazyInitializationException
        work.setFulltexts(new PersistentBag(null));

        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        new ContextConfig().configureMessageConverters(converters);
        MockHttpOutputMessage out = new MockHttpOutputMessage();
        for (HttpMessageConverter<?> c : converters) {
            if (c.canWrite(Article.class, MediaType.APPLICATION_JSON)) {
                ((HttpMessageConverter<Object>) c).write(work, MediaType.APPLICATION_JSON, out);
                break;
            }
        }

        assertEquals("{\"article\":{\"title\":\"On things\",\"abstract\":[],\"keywords\":[],\"volume\":\"3\"}}", out.getBodyAsString(Charset.forName("UTF-8")));
    }
}
