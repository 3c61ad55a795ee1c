package pl.edu.sybeto.sedno.opisim.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Processor of a single ResultSet, manipulating objects T, identified by U.
 */

public interface IProcessor <T,U> {
    /**
     * Returns identifier of the "current row" in the ResultSet
     */
    public U getIdentifier(MessageContext ctx, ResultSet rs) throws SQLException;

    /**
     * Creates object of type T from "current row" in the ResultSet
     */
    public T createNewRecord(MessageContext ctx, ResultSet rs) throws SQLException;

    /**
     * Returns "amended" oldRecord of type T, with more data from "current row" in the ResultSet
     */
    public T createUpdatedRecord(MessageContext ctx, T oldRecord, ResultSet rs) throws SQLException;
}
