package oracle.javatools.db.ora.sql;

import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Use to signal that a fragment is not understood - not a qualified failure
 * 
 */
public class UnrecognizedFragmentException extends SQLQueryException
{
    /**
     * Signals a fragment this builder cannot handle, as distinct from a hard parse failure.
     */
    public UnrecognizedFragmentException(String fragment)
    {
        super(APIBundle.format("SQL_UNRECOGNISED_SQL", new Object[] {fragment}));
    }
}
