package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

/**
 * The common type of all pieces of a SQL query model: whole queries, their clauses and the
 * expressions in them. Each fragment can render itself as SQL text, and owns the fragments it is
 * made of.
 */
public interface SQLFragment extends DBObject
{
  /** The type of SQL fragments. */
  String TYPE = "SQLFragment";

  /**
   * Returns the SQL text of this fragment, built from the fragment and the fragments it owns.
   * @return the SQL text
   */
  String getSQLText();

  /**
   * Returns the offset of this fragment in the SQL text it was parsed from, or -1 if it was not
   * parsed from text.
   */
  int getStartOffset();
}
