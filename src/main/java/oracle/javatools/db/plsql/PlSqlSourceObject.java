package oracle.javatools.db.plsql;

import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SourceObject;

/**
 * A schema object defined by PL/SQL source: a package or type (spec or body), procedure,
 * function or trigger. Besides its source it holds the parse model built from the source: its
 * blocks, subprograms, variables, references and comments, as a tree of
 * {@link DBObjectPlSqlFragment}s of which it is the root.
 */
public interface PlSqlSourceObject extends SourceObject, SchemaObject
{
  /**
   * @return the PL/SQL source, or null
   */
  String getSource();

  /**
   * In PlSqlSchemaObject this calls checkInit and then passes the old and the new source to
   * sourceChanged.
   */
  void setSource(String source);

  /**
   * @return the subprograms (and cursors) the object declares
   */
  PlSqlSubProgram[] getSubPrograms();

  /**
   * @param offset a character offset in the source
   * @return the innermost reference covering the offset, or else the innermost fragment covering
   *         it; null if none does
   */
  DBObjectPlSqlFragment getReferenceAtOffset(Integer offset);

  /**
   * @return the offset where the object's code starts
   */
  Integer getStartOffset();

  /**
   * @return the offset of the last character of the object's code
   */
  Integer getEndOffset();
}
