package pl.edu.sybeto.sedno.service.work;

import java.math.BigDecimal;
import java.math.MathContext;

import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;

public class InstitutionQuest2013ScoreHelper {

  
    /**
     * method used to set wokInstQuest score, multiplied by the authors ratio multiplier
     * @param workInstQuest
     * @param min
     * @param max
     */
    static void setScoreUsingAuthorsRatio(WorkInstQuest workInstQuest, double min, double max){
	double multiplier = getMultiplierToCount(workInstQuest);
	
	// new BigDecimal(double) keeps the exact binary value of the product, so a non-representable
	// result such as 0.1 is stored with its long binary expansion.
	workInstQuest.setInstitutionQuest2013MinScore(new BigDecimal(multiplier * min, MathContext.UNLIMITED));
	workInstQuest.setInstitutionQuest2013MaxScore(new BigDecimal(multiplier * max, MathContext.UNLIMITED));
    }
    /**
     * method used to set wokInstQuest score without applying the authors ratio multiplier
     * @param workInstQuest
     * @param min
     * @param max
     */
    static void setScore(WorkInstQuest workInstQuest, double min, double max){
	workInstQuest.setInstitutionQuest2013MinScore(new BigDecimal(min, MathContext.UNLIMITED));
	workInstQuest.setInstitutionQuest2013MaxScore(new BigDecimal(max, MathContext.UNLIMITED));	    
    }
    /**
     * method used to set wokInstQuest score to null
     * @param workInstQuest
     */
    static void setNullScore(WorkInstQuest workInstQuest){
	workInstQuest.setInstitutionQuest2013MinScore(null);
	workInstQuest.setInstitutionQuest2013MaxScore(null);	    	    
    }

    /**
     * method used to add score to previous one, or to set it if there is no previous one
     * @param workInstQuest
     * @param min
     * @param max
     */
    static void addScore(WorkInstQuest workInstQuest, double min, double max){
       	// Min and max are treated independently: a null on either side is replaced by the new
       	// value rather than added to.
       	if(workInstQuest.getInstitutionQuest2013MinScore()!=null){
       	    workInstQuest.setInstitutionQuest2013MinScore(workInstQuest.getInstitutionQuest2013MinScore().add(new BigDecimal(min, MathContext.UNLIMITED)));
    	}else{
    	    workInstQuest.setInstitutionQuest2013MinScore(new BigDecimal(min, MathContext.UNLIMITED));	    
    	}
    	if(workInstQuest.getInstitutionQuest2013MaxScore()!=null){
       	    workInstQuest.setInstitutionQuest2013MaxScore(workInstQuest.getInstitutionQuest2013MaxScore().add(new BigDecimal(max, MathContext.UNLIMITED)));
    	}else{
    	    workInstQuest.setInstitutionQuest2013MaxScore(new BigDecimal(max, MathContext.UNLIMITED));	    
    	}
    }

/**
 * @return - true if any chapter of the book has contributions
 */
    static boolean areDefinedChaptersAuthors(Book book){
	if(CollectionUtils.isEmpty(book.getChapters())){
	    return false;
	}
	for(Chapter chapter: book.getChapters()){
	    if(!CollectionUtils.isEmpty(chapter.getContributions())){
		return true;
	    }
	}
	return false;
    }
    
    /**
     * @param work
     * @return - true if work is a Book
     */
    static boolean isMonography(Work work){
	if(work instanceof Book){
	    return true;
	}
	return false;
    }

    /**
     * @param work
     * @return - true if work is a chapter and some chapter of its parent book has contributions
     */
    static boolean isMonographyChapterWithAuthors(Work work){
	if(work instanceof Chapter && areDefinedChaptersAuthors(((Chapter)ReflectionUtil.unproxyH(work)).getParentWork())){
	    return true;
	}
	return false;
    }

    /**
     * @param wi
     * @return - true if publication list of wi is article list A, B or C
     */
    static boolean isArticleFromMinistryList(WorkInstQuest wi){
	if(	(wi.getInstitutionQuest2013PublicationList() != null) && 
		(wi.getInstitutionQuest2013PublicationList() == InstitutionQuest2013PublicationList.ARTICLE_LIST_A 
		|| wi.getInstitutionQuest2013PublicationList() ==InstitutionQuest2013PublicationList.ARTICLE_LIST_B 
		|| wi.getInstitutionQuest2013PublicationList() == InstitutionQuest2013PublicationList.ARTICLE_LIST_C)){
	    return true;
	}
	return false;
    }
	
    /**
     * @param numberOfSheets
     * @return - true if numberOfSheets is null or greater than 0.5
     */
    static boolean enoughNumberOfSheets(BigDecimal numberOfSheets){
	if(null==numberOfSheets) return true;
	// 0.5 is exact in binary, and the comparison is strict, so exactly 0.5 sheets is not enough
	// while a null count passes.
	return numberOfSheets.compareTo(new BigDecimal(0.5)) > 0;
    }
    

	/**
	 * @return - quota of authors that come from considered institution to total number of authors in given work<br>
	 *           (e.g. one author from considered institution in a work with 5 authors gives 1/5=0.2)
	 */
    static double contAuthorsRatio(WorkInstQuest workInstQuest){
	Work work = workInstQuest.getWork();
	double authorsFromInstitutionAmount = countAuthorsFromInstitution(workInstQuest);
	// With no affiliated authors the method returns before dividing, so countAuthors is not
	// consulted. Both counts are doubles, so 1 of 5 yields 0.2, not integer 0.
	if(authorsFromInstitutionAmount == 0){
	    return 0;
	}
	
	double authorsAmount = countAuthors(work);
	return authorsFromInstitutionAmount / authorsAmount;
    }
    
    /**
     * @param workInstQuest
     * @return - number of authors from considered institution in given work
     */
    static int countAuthorsFromInstitution(WorkInstQuest workInstQuest){
	int authorsNo = 0;
	for(Contribution c: workInstQuest.getWork().getContributions()){
	    // Only contributions with the AUTHOR role count. An affiliation to the institution or any
	    // of its ancestors qualifies.
	    if(c.hasAffiliationToInstOrAncestor(workInstQuest.getInstitution()) && c.getRole().equals(ContributorRole.AUTHOR)){
		authorsNo++;
	    }
	}
	return authorsNo;
    }

    /**
     * @param workInstQuest
     * @return - number of editors from considered institution in given work
     */
    static int countEditorsFromInstitution(WorkInstQuest workInstQuest){
	int notAuthorsNo = 0;
	for(Contribution c: workInstQuest.getWork().getContributions()){
	    if(c.hasAffiliationToInstOrAncestor(workInstQuest.getInstitution()) && c.getRole().equals(ContributorRole.EDITOR)){
		notAuthorsNo++;
	    }
	}
	return notAuthorsNo;
    }
    
    /**
     * @return - number of authors in the work
     */
    static int countAuthors(Work work){
	return work.getContributions(ContributorRole.AUTHOR).size();
    }   

    /**
     * @return - number of institutions in the work
     */
    static int countInstitutions(Work work){
	return work.getWorkInstitutions().size();
    }   
    
    /**
     * @param workInstQuest
     * @return - true if original language of the work is congressional, false if it is not or is not defined
     */
    static boolean isCongresionalLanguage(WorkInstQuest workInstQuest){	
	try{
	    // A null anywhere in the work, metadata, language chain yields false instead of an
	    // exception.
	    return workInstQuest.getWork().getMetadata().getOriginalLanguage().isCongressional();
	}catch(NullPointerException e){
	    return false;
	}
    }   
    /**
     * @param workInstQuest
     * @return - true if original language of the work is Polish, false if it is not or is not defined
     */
    static boolean isPolishlLanguage(WorkInstQuest workInstQuest){	
	try{
	    return workInstQuest.getWork().getMetadata().getOriginalLanguage().isPolish();
	}catch(NullPointerException e){
	    return false;
	}
    }   
    
    /**
     * @param workInstQuest
     * @return - multiplier equals 1 if number of authors is less than or equal 10, otherwise 1 if institution is responsible for 20% or more authors,
     * 0.75 for 10%-20%, 0 if for none and 0.5 if for less than 10%
     */
    private static double getMultiplierToCount(WorkInstQuest workInstQuest){
	double multiplier;
	// Works with at most 10 authors always get multiplier 1, even when no author is affiliated
	// with the institution.
	if(countAuthors(workInstQuest.getWork()) <= 10){
	    multiplier = 1;
	}else{
		    // Example: 12 authors, 2 of them from the institution, gives a ratio of 0.167 and a
		    // multiplier of 0.75.
		    double authorsRatio = contAuthorsRatio(workInstQuest);
		    if(authorsRatio >= 0.2){
			multiplier = 1;
		    }else if(authorsRatio >= 0.1){
	    		multiplier = 0.75;
		    }else if(authorsRatio == 0){
	    		multiplier = 0;
		    }else{
			multiplier = 0.5;
		    }
	}
	return multiplier;
    }

}
