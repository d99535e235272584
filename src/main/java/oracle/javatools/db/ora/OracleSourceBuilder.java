/*
 * Loads the source text of stored code objects. The source property builder calls getSource, which
 * runs the subclass's query with the object type, schema and object as its three bind values and
 * joins the returned lines. The constructor rejects any object type the metadata does not treat as
 * a SourceObject.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.property.Metadata;

/**
 * An Oracle-specific builder for {@link SourceObject}s.
 */
public abstract class OracleSourceBuilder<T extends AbstractBuildableObject>
  extends OracleDBObjectBuilder<T>
{

  OracleSourceBuilder(BaseOracleDatabase database,String objectType)
  {
    super(database, objectType);
    if(!Metadata.getInstance().isTypeOf(SourceObject.class,objectType))
      throw new IllegalArgumentException("Invalid SourceObject type: "+objectType);
  }

  protected boolean canBuildComponents()
  {
    return true;
  }

  @AbstractDBObjectBuilder.PropertyBuilder(value="source")
  public void fillInSource(T object) throws DBException
  {
    String src = getSource((SourceObject)object);
    ((SourceObject)object).setSource(src);
  }
  
  /**
   * Get the query to retrieve the source. The statement accepts three arguments,
   * the object type, the schema and the source object.
   * <br>
   * @return a query.
   */
  protected abstract String getQuery();

  protected String getSource(final SourceObject src) throws DBException
  {
    final StringBuilder buf = new StringBuilder();
    final String objectType = getObjectType();
    final QueryWrapper wrap = getDatabase().newQueryWrapper(src,
                                    getQuery(),
                                    objectType,src.getSchema(),src);
    wrap.executeQuery(new QueryWrapper.QueryRunnable(){ 
      @Override
      public void processResultSet(ResultSet set) throws DBException {
        try {
          // Each row is one line; a line without a trailing newline gets one and a null row
          // becomes an empty line. For example, rows "A" and "B\n" give "A\nB\n".
          while (set.next()) {
            String line = set.getString(1);
            if (line != null) {
              buf.append(line);
              if (!line.endsWith("\n"))
                buf.append('\n');
            }
            else
              buf.append('\n');
          }
        } catch (SQLException e) {
          wrap.throwDBException(src,e);
        }
     }});

    // With no rows the result is null, not an empty string. Otherwise the text is trimmed, so
    // "A\nB\n" returns "A\nB", and leading blank lines or indentation of the first line are
    // removed too.
    String result = null;
    if (buf.length() > 0) {
      result = buf.toString().trim();
    }
           
    return result;
  }
}
