package pl.edu.sybeto.sedno.web.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Paging links keep every search parameter (URL-encoded) except the page number, so a page appends "pageNo=N".
 */
public class GuiSearchHelperTest {

    @Test
    public void pageLinkDropsOnlyThePageParameter() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/sedno/institutions/5/reports/instWorksReport/search");
        request.addParameter("pageNo", "3");
        request.addParameter("filter.globalKey", "Nowak & Kowalski");

        assertEquals("/sedno/institutions/5/reports/instWorksReport/search?filter.globalKey=Nowak+%26+Kowalski&",
                GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
    }
}
