/*
 * Builds table objects from JDBC metadata. New tables get the normal table type. The "indexes"
 * property builder is declared to depend on constraints and columns: it asks the driver for the
 * table's index rows, merges them by index name into Index objects, and stores them on the table.
 * SQL errors in either step are passed to checkUnsupportedOperation.
 */
package oracle.javatools.db.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Index;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;

/**
 * Common function for tables.
 * 
 * <p>JdbcTable builders should extend this class.
 */
public class JdbcTableBuilder<T extends Table> extends JdbcRelationBuilder<T>
{
  /**
   * @param database DB
   * @param type Type Name
   */
  public JdbcTableBuilder(JdbcDatabase database, String type)
  {
    super(database, type, "TABLE");
  }

  @Override
  public T createObject(String name,
                        Schema schema,
                        DBObjectID id)
  {
    Table ret = (Table) super.createObject(name, schema, id);
    // Every table this builder creates starts with the NORMAL table type, so subclasses that build
    // other kinds must overwrite it.
    ret.setProperty("TableType", Table.TableType.NORMAL);
    return (T) ret;
  }

  /**
   * Load and build indexes
   * 
   * @param table Table
   * @throws DBException DB Error
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = "indexes", depends =
  { "constraints", "columns" })
  public final void fillInIndexes(T table) throws DBException
  {
    loadAndBuildIndexes(table);
  }

  /**
   * Load and build indexes
   * @param table Table
   * @throws DBException DB Error
   */
  protected void loadAndBuildIndexes (T table) throws DBException
  {
    ResultSet rs = null;
    Schema schema = table.getSchema();
    String schemaName = null;

    // The schema name is left null unless the builder uses schemas; a null schema in getIndexInfo
    // means the search is not narrowed by schema.
    if (isUseSchema())
    {
      if (schema != null)
      {
        schemaName = schema.getName();
      }
    }
    try
    {
      DatabaseMetaData metaData = getConnection().getMetaData();

      String tableName = table.getName();
      tableName = getNameForDriver(tableName);
      // unique=false asks for all indexes, not only unique ones; approximate=false asks the driver
      // for accurate values.
      rs = metaData.getIndexInfo(null, getNameForDriver(schemaName), tableName, false, false);
      processIndexes(rs, table);
    }
    catch (SQLException ex)
    {
      checkUnsupportedOperation(table, ex);
    }
  }

  /**
   * Process indexes from result set
   * @param rs2 Result set
   * @param table Table
   * @throws DBException DB Error
   */
  protected void processIndexes(ResultSet rs2, T table) throws DBException
  {
    Map<String, Index> indexes = new TreeMap<String, Index>();
    ResultSet rs = rs2;

    try
    {
      String tblName = getNameForDriver(table.getName());
      while (rs != null && rs.next())
      {
        /* skip rows of other tables */
        if (tblName == null)
          if (! rs.getString(3).equals(table.getName()))
            continue;

        String colName = null;

        // Column 4 is NON_UNIQUE, so it is negated to get uniqueness.
        boolean unique = !rs.getBoolean(4); /* non unique index */
        String indexName = rs.getString(6);
        int type = rs.getInt(7);
        // Column 7 is TYPE. Statistics rows describe the table rather than an index, and an index
        // named like an existing constraint is already represented by that constraint, which is
        // why constraints must be loaded first.
        if (type == DatabaseMetaData.tableIndexStatistic || table.getConstraint(indexName) != null) // constraint-backed index
        {
          continue; // ignore statistics
        } 
        colName = rs.getString(9);
        String collation = rs.getString(10);
        // A multi-column index arrives as one row per column, so rows are merged by name; the
        // TreeMap also orders the final array by index name.
        Index idx = indexes.get(indexName);
        if (idx == null)
        {
          idx = new Index(indexName, table);
          idx.setID(new NameBasedID(idx, table.getID()));
          indexes.put(indexName, idx);
        }
        idx.setIndexType(unique ? Index.IndexType.UNIQUE : Index.IndexType.NORMAL);
        Column col = table.getColumn(colName);
        // A row whose column name is not on the table adds no column expression, so such an index
        // may end up with fewer columns or none.
        if (col != null)
        {
          IndexObject.OrderType order = null;
          if (collation != null)
          {
            // Column 10 holds "A" for ascending and anything else maps to descending; null leaves
            // the order unset.
            order = (collation.equals("A")) ? IndexObject.OrderType.ASC : IndexObject.OrderType.DESC;
          }
          ColumnUsage indexCol = new ColumnUsage(col.getID());
          indexCol.setProvider(getProvider());
          IndexObject indexObj = new IndexObject(indexCol, order);
          idx.addColumnExpression(indexObj);
        }
      }
    }
    catch (SQLException ex)
    {
      checkUnsupportedOperation(table, ex);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          // Close failures are ignored so they cannot hide the result or an earlier error.
          rs.close();
        }
        catch (Exception ex)
        {
        }
        rs = null;
      }
    }
    // Indexes are set even after an SQL error, holding whatever rows were read, or an empty array.
    Collection<Index> invalidIndices = indexes.values();
    Index[] invalIndexesAry = new Index[invalidIndices.size()];
    invalidIndices.toArray(invalIndexesAry);
    table.setIndexes(invalIndexesAry);
  }
}
