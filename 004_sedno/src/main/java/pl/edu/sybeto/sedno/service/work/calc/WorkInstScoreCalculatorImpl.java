/*
 * Scores one work (an article, a book or a chapter) for one institution and returns a two-value
 * CalcScore. calculateScore checks its arguments, unwraps the work with ReflectionUtil.unproxyH
 * before casting it, and dispatches on the type flags of the work's ext. Each branch picks a fixed
 * pair from tables keyed by the institution's unit type and by the work's journal score, index or
 * language, using WorkInstScoreCalcHelper for those checks. Article scores and book-author scores
 * are then scaled by the helper's authors multiplier.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class WorkInstScoreCalculatorImpl implements WorkInstScoreCalculator {

	@Autowired
	private WorkRepository workRepository;
	
	
	/**
	 * Throws IllegalArgumentException when none of the three type flags is set. Each cast relies
	 * on the flag that was set matching the runtime class of the unwrapped work.
	 */
	@Override
	public CalcScore calculateScore(Work work, Institution institution) {
		checkCalculateScoreArguments(work, institution);
		work = ReflectionUtil.unproxyH(work);
		
		if (work.getExt().isArticle()) {
			return calculateScoreForArticle((Article) work, institution);
		} 
		else if (work.getExt().isBook()) {
			return calculateScoreForBook((Book)work, institution);
		}
		else if (work.getExt().isChapter()) {
			return calculateScoreForChapter((Chapter)work, institution);
		}
		else {
			throw new IllegalArgumentException("unknown work type");
		}
	}

	
	/**
	 * Institution authors gate the whole score: with none, (0, 0) is returned before any journal
	 * lookup. Otherwise the journal-list pair is the base, which may be raised or replaced
	 * depending on the unit type. The final pair is then multiplied by the authors multiplier.
	 */
	private CalcScore calculateScoreForArticle(Article article, Institution institution) {
		CalcScore calcScore = new CalcScore(0.0, 0.0);
		
		if (article.getExt().getNumberOfInstContributors(institution, ContributorRole.AUTHOR)==0)
			return calcScore;
		
		calcScore = calcScoreFromJournalList(article);
	
		// For exact and life sciences units, an article indexed in Web of Science gets at least
		// (10, 10). The journal pair is replaced only when CalcScore.isGreater reports (10, 10) as
		// larger.
		if (WorkInstScoreCalcHelper.isExactOrLifeSciencesUnit(institution)) {
			if (AcademicCitationIndex.WEB_OF_SCIENCE.equals(article.getIndexedIn())) {
				CalcScore wosCalcScore = new CalcScore(10.0, 10.0);
				if (wosCalcScore.isGreater(calcScore)) {
					calcScore = wosCalcScore;
				}
			}
		} 
		else if (WorkInstScoreCalcHelper.isArtOrHumanitiesUnit(institution)) {
			if (calcScore.isZero()) {
				calcScore = calcScoreFromLanguage(article);
			}
		}
		
		BigDecimal authorsMultiplier = WorkInstScoreCalcHelper.calcAuthorsMultiplier(article, institution);
		
		return calcScore.multiply(authorsMultiplier);
	}


	/**
	 * A journal score fills both values. Without one, articles published in 2009 or 2010 get (0,
	 * 20) and all others get (0, 0).
	 */
	private CalcScore calcScoreFromJournalList(Article article) {
		
		JournalScore journalScore = article.getExt().getJournalScore();
		if (journalScore != null)
			return new CalcScore(journalScore.getScore(), journalScore.getScore());
		else if (article.getPublicationDate().getYear()==2009 || article.getPublicationDate().getYear()==2010)
			return new CalcScore(0.0, 20.0);
		else
			return new CalcScore(0.0,  0.0);
	}

	/**
	 * Articles below half a sheet score (0, 0). Otherwise a congressional-language article gets
	 * (4, 4) and any other gets (0, 4).
	 */
	private CalcScore calcScoreFromLanguage(Article article) {
		if (enoughNumberOfSheets(article.getNumberOfSheets())) {
			if (WorkInstScoreCalcHelper.isCongressionalLanguage(article)) {
				return new CalcScore(4.0, 4.0);
			} 
			else return new CalcScore(0.0, 4.0);
		} else {
			return new CalcScore(0.0, 0.0);
		}
	}

	/**
	 * Pusta liczba arkuszy jest uznawana za dostateczna.
	 */
	private boolean enoughNumberOfSheets(BigDecimal numberOfSheets) {
		if (numberOfSheets == null) {
			return true;
		} else {
			// new BigDecimal(0.5) is exactly 0.5 and compareTo ignores scale, so 0.50 passes and
			// 0.49 fails.
			return numberOfSheets.compareTo(new BigDecimal(0.5)) >= 0;
		}
	}


	
	/**
	 * The author and editor parts are computed independently and summed, so one institution can
	 * earn both, and only the author part is scaled. For example, a congressional-language book
	 * with institution authors and editors gives (25, 25) times the multiplier plus (5, 5).
	 */
	private CalcScore calculateScoreForBook(Book book, Institution institution) {
		int numberOfInstAuthors = book.getExt().getNumberOfInstContributors(institution, ContributorRole.AUTHOR);
		int numberOfInstEditors = book.getExt().getNumberOfInstContributors(institution, ContributorRole.EDITOR);
		
		CalcScore authorCalcScore = new CalcScore(0.0, 0.0);
		if (numberOfInstAuthors > 0) {
			BigDecimal authorsMultiplier = WorkInstScoreCalcHelper.calcAuthorsMultiplier(book, institution);
			authorCalcScore = calcScoreForAuthorBook(book, institution).multiply(authorsMultiplier);			
		}
		
		CalcScore editorCalcScore = new CalcScore(0.0, 0.0);
		if (numberOfInstEditors > 0) {
			editorCalcScore = calcScoreForEditorBook(book, institution); 
		}
		
		return authorCalcScore.add(editorCalcScore);
	}
	
	
	/**
	 * Checks run in order, so a congressional language wins over the unit type. A humanities unit
	 * with another language gets (4, 5), and an exact or life sciences unit scores only for
	 * Polish.
	 */
	private CalcScore calcScoreForEditorBook(Book book, Institution institution) {
		if (WorkInstScoreCalcHelper.isCongressionalLanguage(book))
			return new CalcScore(5.0, 5.0);
		else if (WorkInstScoreCalcHelper.isArtOrHumanitiesUnit(institution))
			return new CalcScore(4, 5.0);
		else if (WorkInstScoreCalcHelper.isExactOrLifeSciencesUnit(institution) && WorkInstScoreCalcHelper.isPolishLanguage(book))
			return new CalcScore(4.0, 4.0);
		else 
			return new CalcScore(0.0, 0.0);
	}

	
	/**
	 * Same precedence as the editor table, with every value five times larger.
	 */
	private CalcScore calcScoreForAuthorBook(Book book, Institution institution) {
		if (WorkInstScoreCalcHelper.isCongressionalLanguage(book))
			return new CalcScore(25.0, 25.0);
		else if (WorkInstScoreCalcHelper.isArtOrHumanitiesUnit(institution))
			return new CalcScore(20.0, 25.0);
		else if (WorkInstScoreCalcHelper.isExactOrLifeSciencesUnit(institution) && WorkInstScoreCalcHelper.isPolishLanguage(book))
			return new CalcScore(20.0, 20.0);
		else 
			return new CalcScore(0.0, 0.0);
		
	}

	/**
	 * Chapters use the same table as book editors, with no authors multiplier, and are gated on
	 * institution authors only.
	 */
	private CalcScore calculateScoreForChapter(Chapter chapter, Institution institution) {
		if (chapter.getExt().getNumberOfInstContributors(institution, ContributorRole.AUTHOR)==0)
			return new CalcScore(0.0, 0.0);
		if (WorkInstScoreCalcHelper.isCongressionalLanguage(chapter))
			return new CalcScore(5.0, 5.0);
		else if (WorkInstScoreCalcHelper.isArtOrHumanitiesUnit(institution))
			return new CalcScore(4, 5.0);
		else if (WorkInstScoreCalcHelper.isExactOrLifeSciencesUnit(institution) && WorkInstScoreCalcHelper.isPolishLanguage(chapter))
			return new CalcScore(4.0, 4.0);
		else 
			return new CalcScore(0.0, 0.0);
	}
	

	/**
	 * A null work, institution or unit type fails with NullPointerException from Preconditions. A
	 * work with no matching work institution fails with IllegalArgumentException, whose message
	 * names the institution and the work id.
	 */
	private void checkCalculateScoreArguments(Work work, Institution institution) {
		Preconditions.checkNotNull(work);
		Preconditions.checkNotNull(institution);
		Preconditions.checkNotNull(institution.getInstitutionQuest2013UnitType());
		Preconditions.checkArgument(work.getExt().hasDescendantOrEqualWorkInstitutionOf(institution), "no workInstitution for institution "
				+ institution.getName() + " in work " + work.getIdWork());
	}
	
	@Autowired
	public void setWorkRepository(WorkRepository workRepository) {
		this.workRepository = workRepository;
	}


	
}
