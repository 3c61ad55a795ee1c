/*
 * Base for fluent builders that fill one request held in guiSearchRequest, which each subclass's
 * create() must assign first; build() returns that same instance.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

public abstract class AbstractGuiSearchRequestBuilder<T extends GuiSearchRequest> {

    protected T guiSearchRequest;

    protected AbstractGuiSearchRequestBuilder() {}

    public T build() {
        return guiSearchRequest;
    }

    /**
     * The unchecked cast lets the caller's target type choose the returned builder type, so
     * chaining can continue with subclass methods.
     */
    @SuppressWarnings("unchecked")
    public <E extends AbstractGuiSearchRequestBuilder<T>> E byGlobalKey(String globalKey) {
        guiSearchRequest.getFilter().setGlobalKey(globalKey);
        return (E)this;
    }

    @SuppressWarnings("unchecked")
    public <E extends AbstractGuiSearchRequestBuilder<T>> E byPageNo(int pageNo) {
        guiSearchRequest.setPageNo(pageNo);
        return (E)this;
    }
}
