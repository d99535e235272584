package oracle.javatools.db.ora.sql;

/**
 * The interface the query builder classes share for the SQL keywords they look for, beside the
 * rule names of {@link ParserRules}. The builders compare keyword text directly, so it declares
 * no constants of its own.
 */
public interface Keywords
{
}
