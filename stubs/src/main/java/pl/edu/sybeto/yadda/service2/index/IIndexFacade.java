// Stand-in for the maker's Yadda service layer (pl.edu.sybeto.yadda.service2.index): opens an indexing session on a named index.
package pl.edu.sybeto.yadda.service2.index;

import java.io.Serializable;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface IIndexFacade {
    IIndexSessionFacade connect(String indexId, Serializable... params) throws ServiceException;
}
