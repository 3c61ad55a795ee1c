/*
 * One hit from an external work search, holding an id, title, type and contributor names, and able
 * to build a new Work from them.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;

public class ExtWorkSearchResult {
    private final String workId;
    private final String title;
    private final WorkType workType;
    private final List<String> contributors;
    
    public ExtWorkSearchResult(final String workId, final String title, final WorkType workType, final List<String> contributors) {
        // The id is stored trimmed of surrounding whitespace.
        this.workId = workId.trim();
        this.title = title;
        this.workType = workType;
        if(contributors == null) {
        	// A null list becomes empty, so createWork can loop without a null check.
        	this.contributors = Collections.emptyList();
        }else {
        	this.contributors = contributors;
        }
        
    }
    
    public String getWorkId() {
        return workId;
    }
    
    public String getTitle() {
        return title;
    }

    public WorkType getWorkType() {
        return workType;
    }
    
    public Work createWork() {
    	// Instantiates the work type's class reflectively; each contributor name is then added as
    	// an AUTHOR contribution, in list order.
    	Work w = (Work) ReflectionUtil.invokeConstructor(workType.getWorkClass());
    	w.setOriginalTitle(title);
    	for(String contributor: contributors) {
    		w.addContributor(new Contribution(ContributorRole.AUTHOR, contributor));
    	}
    	return w;
    }
}
