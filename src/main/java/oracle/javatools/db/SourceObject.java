package oracle.javatools.db;

/**
 * A schema object defined by its source text, such as a PL/SQL package or a Java source.
 */
public interface SourceObject extends SchemaObject
{
  /**
   * @return the source text, or null if it is not known
   */
  String getSource();

  /**
   * @param source the source text
   */
  void setSource(String source);
}
