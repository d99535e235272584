/*
 * Fills the per-column in-memory settings of a table's OracleInMemoryProperties by querying
 * V$IM_COLUMN_LEVEL for the table's owner and name. Rows with a null or DEFAULT compression are
 * skipped, and the rest are collected as column name to compression. They are then matched against
 * the table's columns, in column order, to build one InMemoryColumnProperties per matched column.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryCompression;

public class InMemoryPropertiesBuilder extends
    OracleDBObjectBuilder<OracleInMemoryProperties>
{

  public InMemoryPropertiesBuilder(BaseOracleDatabase db)
  {
    super(db, "OracleInMemoryProperties");
  }

  protected boolean canBuildComponents()
  {
    return true;
  }


  /**
   * Does nothing unless the properties' parent is a Table.
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value={"inMemoryColumnProperties"})
  public void buildColumnProperties(final OracleInMemoryProperties imp)
  throws DBException
  {
    DBObject par = imp.getParent();
    if (par instanceof Table) {
      final Table tab = (Table)par;
      final Map<String, String> map = new HashMap<String, String>();
      QueryWrapper wrap = getDatabase().newQueryWrapper(tab,
                 "SELECT /**OracleDictionaryQueries.TABLE_IM_SELECTIVE_COLUMNS_QUERY*/\n" +
                 " COLUMN_NAME, INMEMORY_COMPRESSION \n" +
                 "FROM V$IM_COLUMN_LEVEL \n" +
                 "WHERE OWNER = ? AND TABLE_NAME = ?", DBUtil.getSchema(tab), tab);
      try {
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
          
          public void processResultSet(ResultSet rs) throws DBException, SQLException
          {
            while (rs.next()) {
              String comp = rs.getString("INMEMORY_COMPRESSION");
              // Both the compression and the column name must be non-null for a row to be kept.
              if (!rs.wasNull() && comp != null && !"DEFAULT".equals(comp)) {
                String col = rs.getString("COLUMN_NAME");
                if (!rs.wasNull()) {
                  map.put(col, comp);
                }
              }
            }
          }
        });       
      }
      catch (DBException dbe) {
        Throwable cause = dbe.getCause();
        // A failure caused by SQL error code 942 is logged at fine level and the property is left
        // unset; any other failure is rethrown.
        if (cause instanceof SQLException && ((SQLException)cause).getErrorCode() == 942) {
          getLogger().fine("Could not build inMemoryColumnProperties");
        }
        else {
          throw dbe;
        }
      }
            
      // An empty map leaves the existing column properties untouched.
      if (!map.isEmpty()) {
        List<InMemoryColumnProperties> imcps = new ArrayList<InMemoryColumnProperties>();
        for (Column col : tab.getColumns()) {
          // Matching is by exact column name, so map entries without a matching table column are
          // dropped.
          String comp = map.get(col.getName());
          if (comp != null) {          
            InMemoryColumnProperties cp = newObject(InMemoryColumnProperties.class, null);
            // "NO INMEMORY" turns in-memory off for the column; any other value is parsed into an
            // InMemoryCompression constant.
            if (comp.equals("NO INMEMORY")) {
              cp.setInMemory(false);
            }
            else {
              cp.setInMemoryCompression((InMemoryCompression)DBUtil.findEnumFromString(comp, InMemoryCompression.class));              
            }
            // Each entry covers exactly one column, identified by its ID.
            cp.setColumnIDs(new DBObjectID[] { col.getID() } );
            imcps.add(cp);
          }
        }
        imp.setInMemoryColumnProperties(imcps.toArray(new OracleInMemoryProperties.InMemoryColumnProperties[imcps.size()]));
      }
    }
  }
}
