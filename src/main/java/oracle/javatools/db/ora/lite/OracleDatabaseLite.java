package oracle.javatools.db.ora.lite;

import oracle.javatools.db.ora.OracleDatabase;

/**
 * An Oracle Lite database: tables, views, sequences, synonyms, indexes and constraints only.
 */
public interface OracleDatabaseLite extends OracleDatabase
{
}
