package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * An {@link OracleDBObjectBuilder} for {@link OracleStorageProperties}.
 * The segment attributes are loaded with the query given at construction,
 * run against the properties' system object.
 */
class OracleStoragePropertiesBuilder 
  extends OracleDBObjectBuilder<OracleStorageProperties> 
{
  private final String m_query;
  /**
   * The same parameters are reused on every fill, so they must match the placeholders of the
   * query.
   */
  private final Object[] m_queryParams;

  public OracleStoragePropertiesBuilder(BaseOracleDatabase database,
                                        String query,Object... queryParams) 
  {
    super(database, "OracleStorageProperties");
    m_query = query;
    m_queryParams = queryParams;
  }

  @Override
  protected void fillInObject(final OracleStorageProperties props) throws DBException
  {
    SystemObject systemObject = DBUtil.getSystemObject(props);
    // Without a system object there is nothing to query and the properties stay unfilled.
    if (systemObject == null) {
      // Not associated with a System Object
    } else {
      getDatabase().newQueryWrapper(systemObject,m_query,m_queryParams).
      executeQuery(new QueryWrapper.QueryRunnable(){

        @Override
        public void processResultSet(ResultSet rs) throws DBException, SQLException {
          // Only the first row is used; with no rows the properties are left as they are.
          if (rs.next()) {
            OracleTableBuilder.populateSegmentAttributes(props,rs,getDatabase());
          }
        }});
    }
  }
  
}
