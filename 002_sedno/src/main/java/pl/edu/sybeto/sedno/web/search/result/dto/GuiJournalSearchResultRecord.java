/*
 * Search table row for a journal: current and previous title, ISSN, e-ISSN, publisher, and a
 * ministry score and list name per year. The score and the list for a year arrive through separate
 * calls, addMinistryScore and addMinistryList. Both go through getAddMinistryScore, which shares
 * one MinistryScore per year and creates it on first use.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import com.google.inject.internal.Maps;

import java.util.Map;

public class GuiJournalSearchResultRecord extends GuiSearchResultRecord
{

    private String title;
    private String previousTitle;
    private String issn;
    private String eissn;
    private String publisherName;
    /**
     * Keyed by year; it starts empty and mutable so the add methods can fill it.
     */
    private Map<Integer, MinistryScore> yearMinistryScores = Maps.newHashMap();

    public String getTitle()
    {
        return this.title;
    }

    public String getPreviousTitle()
    {
        return this.previousTitle;
    }

    public String getIssn()
    {
        return issn;
    }

    public String getEissn()
    {
        return eissn;
    }

    public String getPublisherName()
    {
        return this.publisherName;
    }

    public MinistryScore getMinistryScoreForYear(Integer year)
    {
        // A null year returns null without a lookup; a year with no entry also gives null.
        if (year == null)
            return null;
        return this.yearMinistryScores.get(year);
    }

    public Map<Integer, MinistryScore> getYearMinistryScores()
    {
        return yearMinistryScores;
    }

    // ----------------- setters -----------------

    public void addMinistryScore(int year, int score)
    {
        MinistryScore ministryScore = getAddMinistryScore(year);
        ministryScore.setScore(score);
    }

    public void addMinistryList(int year, String list)
    {
        MinistryScore ministryScore = getAddMinistryScore(year);
        ministryScore.setList(list);
    }

    /**
     * Returns the year's entry, storing a new empty one when absent. For example,
     * addMinistryScore(y, 20) then addMinistryList(y, "A") leave one entry for y holding score 20
     * and list A.
     */
    private MinistryScore getAddMinistryScore(int year)
    {
        MinistryScore ministryScore = yearMinistryScores.get(year);
        if (ministryScore == null)
        {
            ministryScore = new MinistryScore();
            yearMinistryScores.put(year, ministryScore);
        }
        return ministryScore;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setPreviousTitle(String previousTitle)
    {
        this.previousTitle = previousTitle;
    }

    public void setIssn(String issn)
    {
        this.issn = issn;
    }

    public void setEissn(String eissn)
    {
        this.eissn = eissn;
    }

    public void setPublisherName(String publisherName)
    {
        this.publisherName = publisherName;
    }

    public void setYearMinistryScores(Map<Integer, MinistryScore> yearMinistryScores)
    {
        // Replaces the whole map, and later add calls put into the given map, so it must be
        // mutable.
        this.yearMinistryScores = yearMinistryScores;
    }

    /**
     * Score defaults to 0 and list to null, so an entry made only through addMinistryList reports
     * score 0.
     */
    public static class MinistryScore
    {
        private int score;
        private String list;

        public String getList()
        {
            return list;
        }

        public int getScore()
        {
            return score;
        }

        public void setList(String list)
        {
            this.list = list;
        }

        public void setScore(int score)
        {
            this.score = score;
        }

    }
}
