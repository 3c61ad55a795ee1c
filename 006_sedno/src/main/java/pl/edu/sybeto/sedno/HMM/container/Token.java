/*
 * Holds one token of a text: its trimmed text, its start and end offsets, whether it opens the
 * text, and its own label plus the labels of the tokens before and after it. The no-argument
 * constructor leaves all three labels null. The copy constructor copies all seven fields, so a
 * copy's label can be changed without touching the source. Apart from setText, the getters and
 * setters pass values straight through.
 */
package pl.edu.sybeto.sedno.HMM.container;

public class Token<L extends Enum>
{
    private String text;
    private boolean isFirst;
    private int start;
    private int end;
    private L label;
    private L nextLabel;
    private L prevLabel;

    public Token()
    {
        label = null;
        nextLabel = null;
        prevLabel = null;
    }

    /**
     * Copy constructor
     */
    public Token(Token<L> token)
    {
        this.end = token.end;
        this.isFirst = token.isFirst;
        this.label = token.label;
        this.start = token.start;
        this.text = token.text;
        this.prevLabel = token.prevLabel;
        this.nextLabel = token.nextLabel;
    }

    public int getEnd()
    {
        return end;
    }

    public boolean isIsFirst()
    {
        return isFirst;
    }

    public L getLabel()
    {
        return label;
    }

    public int getStart()
    {
        return start;
    }

    public String getText()
    {
        return text;
    }

    public L getNextLabel()
    {
        return nextLabel;
    }

    public L getPrevLabel()
    {
        return prevLabel;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public void setIsFirst(boolean isFirst)
    {
        this.isFirst = isFirst;
    }

    public void setLabel(L label)
    {
        this.label = label;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setText(String text)
    {
        // Leading and trailing whitespace is dropped here, so a null argument throws.
        this.text = text.trim();
    }

    public void setNextLabel(L nextLabel)
    {
        this.nextLabel = nextLabel;
    }

    public void setPrevLabel(L prevLabel)
    {
        this.prevLabel = prevLabel;
    }

    @Override
    public String toString()
    {
        return "Token{" +
                "text=" + text +
                ", label=" + label +
                '}';
    }
}
