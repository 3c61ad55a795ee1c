/*
 * Standalone example that starts a Spring context from client-example.xml, fetches this bean, and
 * searches the people index for names matching "testowski". It logs the id of each person on the
 * first page of results at debug level.
 */
package pl.edu.sybeto.sedno.importer.examples;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.synat.api.services.SynatServiceRef;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl.FieldCriterion;
import pl.edu.sybeto.synat.api.services.index.people.PeopleIndexService;
import pl.edu.sybeto.synat.api.services.index.people.model.PersonData;
import pl.edu.sybeto.synat.api.services.index.people.query.SearchPeopleQuery;
import pl.edu.sybeto.synat.api.services.index.people.result.SearchPeopleResult;

@Component
public class StandalonePeopleIndexClient {

    private static final Logger logger = LoggerFactory.getLogger(StandalonePeopleIndexClient.class);

    @SynatServiceRef(serviceId = "people-index-service")
    private PeopleIndexService peopleIndexService;

    public void listPeople() {

        // Unlike the fulltext examples, this criterion is built without a SearchOperator.
        SearchCriterion criteria = new FieldCriterion("name", "testowski");

        // first 0 and count 5 ask for the first five matches; getItemsOnPage then returns only
        // that page.
        int first = 0;
        int count = 5;

        SearchPeopleQuery query = new SearchPeopleQuery(first, count, new SearchCriterion[] { criteria });
        SearchPeopleResult result = peopleIndexService.performSearch(query);

        List< PersonData > personDataList = result.getItemsOnPage();

        for (PersonData personData : personDataList) {
            logger.debug(personData.getId());
        }

    }

    public static void main(String[] args) throws ParseException {

        ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("client-example.xml");

        StandalonePeopleIndexClient client = applicationContext.getBean(StandalonePeopleIndexClient.class);

        // The context is closed in finally, so it is released even when the search throws.
        try {

            client.listPeople();

        } finally {
            applicationContext.close();
        }
    }

}
