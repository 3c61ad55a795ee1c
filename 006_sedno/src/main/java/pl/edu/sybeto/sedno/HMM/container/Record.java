package pl.edu.sybeto.sedno.HMM.container;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A line of text and its tokens; L is the label enum.
 */
public class Record<L extends Enum>
{
    private Logger logger = LoggerFactory.getLogger(Record.class);
    String text = new String();
    List<Token<L>> tokens = new ArrayList<Token<L>>();

    /**
     * Void create a list of tokens based on text. The labels are get
     * from {@code labels}. Number of tokens and labels have to be equals.
     *
     * @param separator separator between words
     * @param labels list of labels attach to token
     */
    public void fillTokens(String separator, List<L> labels)
    {
        // Passes removeStartEndSpace as true, which the three-argument overload does not read.
        fillTokens(separator, labels, true);
    }

    /**
     * Void create a list of tokens based on text. No labels are attached
     * to the tokens.
     *
     * @param separator separator between words
     */
    public void fillTokens(String separator)
    {
        StringTokenizer st = new StringTokenizer(text, separator);
        List<L> list = new ArrayList<L>();
        // One null label per token so the labelled overload visits every token. countTokens does
        // not consume tokens, so the bound stays fixed.
        for (int i=0; i<st.countTokens(); ++i) list.add(null);
        fillTokens(separator, list);
    }

    /**
     * Void create a list of tokens based on text. The labels are get
     * from {@code labels}. Number of tokens and labels can be different.
     *
     * @param separator   separator between words
     * @param labels    list of labels attach to token
     * @param removeStartEndSpace    not used
     */
    public void fillTokens(String separator, List<L> labels, boolean removeStartEndSpace)
    {
        tokens = new ArrayList<Token<L>>();
        StringTokenizer st = new StringTokenizer(text, separator);
        // One Token is reused for every position; addToken stores a copy, so later setter calls
        // leave stored tokens unchanged.
        Token temp = new Token();
        temp.setIsFirst(true);
        // Offsets assume one separator character between tokens and use the trimmed text, e.g. "ab
        // cd" gives "ab" start 0 end 3 and "cd" start 3 end 6.
        int lenght = 0;
        for (int i = 0; i < labels.size(); ++i)
        {
            // More labels than tokens: each surplus label is only logged and skipped.
            if (!st.hasMoreTokens())
            {
                logger.info("number of token and labels are not equals, line: " + text);
            } else
            {
                temp.setText(st.nextToken());
                temp.setLabel(labels.get(i));
                if (i + 1 < labels.size()) temp.setNextLabel(labels.get(i + 1));
                else temp.setNextLabel(null);
                if (i - 1 >= 0) temp.setPrevLabel(labels.get(i - 1));
                temp.setStart(lenght);
                lenght += temp.getText().length() + 1;
                temp.setEnd(lenght);
                addToken(temp);
                temp.setIsFirst(false);
            }
        }
        // More tokens than labels: the remaining tokens are dropped and only logged.
        if (st.hasMoreTokens())
        {
            logger.info("number of token and labels are not equals, line: " + text);
        }
    }

    /**
     * Add a copy of the token to arrayList
     */
    public void addToken(Token<L> token)
    {
        // Stores a copy so the caller may keep mutating the token it passed in.
        tokens.add(new Token<L>(token));
    }

    /**
     * get text of tokens wiht label {@code label } and separate them by {@code separator}
     */
    public String getByLabel(L label, String separator)
    {
        String output = "";
        boolean first = true;
        for (Token token : tokens)
        {
            // Matching tokens are joined by the separator in token order; returns an empty string
            // when none match.
            if (label.equals(token.getLabel()))
            {
                if (!first) output += separator;
                else first = false;
                output += token.getText();
            }
        }
        return output;
    }
    //==================================================================
    //========================-- GET SET --===============================
    //==================================================================

    public String getText()
    {
        return text;
    }

    public List<Token<L>> getTokens()
    {
        return tokens;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTokens(List<Token<L>> tokens)
    {
        this.tokens = tokens;
    }

    @Override
    public String toString()
    {
        String out = text + "\n";
        for (int i = 0; i < tokens.size(); ++i)
        {
            out += tokens.get(i).getLabel() + ";";
        }
        return out;
    }

    @Override
    public Record<L> clone()
    {
        // Each token is copied into the new record; the text String is shared.
        Record record = new Record();
        record.text= text;
        for(Token<L> element : tokens)
        {
            record.addToken(new Token<L>(element));
        }

        return record;
    }
}
