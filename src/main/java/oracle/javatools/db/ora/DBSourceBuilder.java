package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * OracleDBObjectBuilder for objects with sources.
 * This class pulls the source from Oracle Database metadata.
 */
abstract class DBSourceBuilder<T extends AbstractBuildableObject> extends OracleDBObjectBuilder<T> {
  /**
   * Constructs a new DBSourceBuilder.
   *
   * @param db -       Oracle Database
   * @param type -     object type built
   */
  DBSourceBuilder(BaseOracleDatabase db, String type) {
    super(db, type);
  }

  /**
   * @return query with the source code for the object being built.
   */
  protected abstract String getQuery();

  /**
   * Compute source, rethrowing any SQLException as a DBException.
   *
   * @param src the object source is being built for
   * @return source string, or null if there is no source
   * @throws DBException if the query fails
   */
  protected final String getSource(final SourceObject src) throws DBException {
    // The buffer is filled inside the callback, so it must be final and declared before the
    // runnable is created.
    final StringBuffer buf = new StringBuffer();
    final String type = getObjectType();
    final QueryWrapper wrap = getDatabase().newQueryWrapper(src, getQuery(), type, src.getSchema(), src);
    final QueryWrapper.QueryRunnable r = new QueryWrapper.QueryRunnable() {
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // Rows are concatenated in order and each one is ended with a newline. A null row still
          // adds an empty line, so the line structure is kept.
          while (rs.next()) {
            final String line = rs.getString(1);
            if (line != null) {
              buf.append(line);
              if (!line.endsWith("\n"))
                buf.append('\n');
            } else
              buf.append('\n');
          }
        } catch (SQLException ex) {
          // A SQLException is rethrown as a DBException for this source object.
          wrap.throwDBException(src, ex);
        }
      }
    };
    wrap.executeQuery(r);
    // No rows gives null, not an empty string. The result is trimmed, so leading and trailing
    // blank lines are dropped.
    if (buf.length() > 0)
      return buf.toString().trim();
    else
      return null;
  }
}
