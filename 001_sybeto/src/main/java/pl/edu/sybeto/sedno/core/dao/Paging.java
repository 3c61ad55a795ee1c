package pl.edu.sybeto.sedno.core.dao;

import java.io.Serializable;

/**
 * A range of result rows, start and stop both included (0-based).
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int start;
    public final int stop;

    public Paging(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }

    @Override
    public String toString() {
        return "Paging [start=" + start + ", stop=" + stop + "]";
    }
}
