package oracle.javatools.db.ora.ddl;

/**
 * The kinds of statement the Oracle DDL generators make, named by the last part of the statement
 * keys of the Oracle DDL templates. Declaration order is the order statements must run in: a
 * script spools and sets SQL*Plus up first; what depends on an object is dropped before it and
 * created after it; a table whose storage is moved has its indexes made unusable before and
 * rebuilt after; comments come after what they are on.
 */
public enum OracleStatementType
{
  /** SPOOL file, when the options name a spool file */
  SPOOLON(null),
  /** SET SQLBLANKLINES ON, when the options allow blank lines and there are comments */
  SET_SQLBLANKLINES_ON(null),
  /** ALTER TABLE ... DROP CONSTRAINT */
  DROP_CONSTRAINT(";"),
  /** DROP of an object nothing in the script depends on: PL/SQL, sequences, synonyms, views ... */
  DROP(";"),
  /** DROP MATERIALIZED VIEW LOG */
  DROP_MVLOG(";"),
  /** DROP INDEX */
  DROP_INDEX(";"),
  /** DROP TABLE */
  DROP_TABLE(";"),
  /** DBMS_XMLSCHEMA.deleteSchema, after the tables whose columns are of its elements */
  DROP_XMLSCHEMA("\n/"),
  /** DROP TABLESPACE, after the tables in it */
  DROP_TABLESPACE(";"),
  /** ALTER TABLE ... DROP COLUMN, before a rename of its table, as it names the table as it was */
  DROP_COLUMN(";"),
  /** ALTER TABLE ... DROP PARTITION, ALTER INDEX ... DROP PARTITION, likewise */
  DROP_PARTITION(";"),
  /** ALTER TABLESPACE ... DROP DATAFILE, likewise */
  DROP_FILE(";"),
  /** ALTER TABLE ... RENAME TO, RENAME, ALTER ... RENAME TO */
  RENAME(";"),
  /** ALTER TABLE ... RENAME COLUMN */
  RENAME_COLUMN(";"),
  /** ALTER TABLE ... MODIFY column */
  MODIFY_COLUMN(";"),
  /** ALTER TABLE ... RENAME CONSTRAINT, ALTER TABLE ... MODIFY CONSTRAINT */
  ALTER_CONSTRAINT(";"),
  /** ALTER INDEX ... UNUSABLE, before its table is moved */
  INDEX_UNUSABLE(";"),
  /** ALTER TABLE with attributes changed in place: logging, pctfree, compression ... */
  ALTER_TABLE(";"),
  /** ALTER TABLE ... MOVE, for a new tablespace or storage */
  MOVE_TABLE(";"),
  /** ALTER INDEX ... REBUILD, after its table is moved */
  INDEX_REBUILD(";"),
  /** ALTER TABLE ... MODIFY, RENAME, MOVE PARTITION */
  ALTER_PARTITION(";"),
  /** ALTER TABLE ... ADD PARTITION */
  ADD_PARTITION(";"),
  /** ALTER INDEX: attributes, rebuilt and renamed partitions */
  ALTER_INDEX(";"),
  /** CREATE TABLESPACE */
  TABLESPACE(";"),
  /** ALTER TABLESPACE, ALTER DATABASE DATAFILE */
  ALTER_TABLESPACE(";"),
  /** CREATE DIRECTORY */
  DIRECTORY(";"),
  /** CREATE DATABASE LINK, ALTER DATABASE LINK */
  DATABASE_LINK(";"),
  /** DBMS_XMLSCHEMA.registerSchema, before the tables whose columns are of its elements */
  XMLSCHEMA("\n/"),
  /** CREATE SEQUENCE */
  SEQUENCE(";"),
  /** ALTER SEQUENCE */
  ALTER_SEQUENCE(";"),
  /** CREATE TYPE, before the tables whose columns are of the type */
  TYPE("\n/"),
  /** ALTER TYPE */
  ALTER_TYPE(";"),
  /** CREATE TABLE */
  TABLE(";"),
  /** ALTER TABLE ... PROJECT COLUMN of an external table, which CREATE TABLE cannot set */
  PROJECT_COLUMN(";"),
  /** ALTER TABLE ... ADD column */
  ADD_COLUMN(";"),
  /** CREATE INDEX */
  INDEX(";"),
  /** ALTER TABLE ... ADD CONSTRAINT, after the indexes a constraint may use */
  CONSTRAINT(";"),
  /** CREATE MATERIALIZED VIEW LOG, before the materialized views that refresh from it */
  MVLOG(";"),
  /** ALTER MATERIALIZED VIEW LOG */
  ALTER_MVLOG(";"),
  /** CREATE VIEW */
  VIEW(";"),
  /** CREATE MATERIALIZED VIEW */
  MATERIALIZED_VIEW(";"),
  /** ALTER MATERIALIZED VIEW */
  ALTER_MATERIALIZED_VIEW(";"),
  /** CREATE SYNONYM, after what it stands for */
  SYNONYM(";"),
  /** CREATE FUNCTION, PROCEDURE, PACKAGE: PL/SQL ends with a slash line */
  PLSQL("\n/"),
  /** CREATE PACKAGE BODY, TYPE BODY, after their specifications */
  PLSQL_BODY("\n/"),
  /** CREATE TRIGGER */
  TRIGGER("\n/"),
  /** ALTER TRIGGER */
  ALTER_TRIGGER(";"),
  /** COMMENT ON TABLE, VIEW, MATERIALIZED VIEW */
  CMT(";"),
  /** COMMENT ON COLUMN */
  CMC(";"),
  /** placeholders, taken out when the DDL is finished */
  NOOP(null),
  /** COMMIT, which ends an Oracle Lite script */
  COMMIT(";"),
  /** SPOOL OFF, when the options name a spool file */
  SPOOLOFF(null);

  /**
   * The terminator is null for SPOOLON, SET_SQLBLANKLINES_ON, NOOP and SPOOLOFF. "\n/" puts the
   * slash on a line of its own after the statement.
   */
  private final String m_terminator;

  /**
   * Statements are ordered by the ordinal of their type, so moving a constant moves its statements
   * in every script. Putting INDEX after CONSTRAINT would add a constraint before an index it may
   * use. Putting DROP_COLUMN after RENAME would name a table that no longer has that name. SPOOLON
   * must stay first and SPOOLOFF last so that the spool file holds the whole script. A new
   * constant goes after what it depends on and before what depends on it.
   */
  private OracleStatementType(String terminator)
  {
    m_terminator = terminator;
  }

  /**
   * @return the text that ends a statement of this kind in a script: ";" for SQL, a line with a
   *   slash for PL/SQL, nothing for SQL*Plus commands
   */
  public String getTerminator()
  {
    // Null, not an empty string, for kinds without a terminator, so callers must check for null
    // before appending.
    return m_terminator;
  }
}
