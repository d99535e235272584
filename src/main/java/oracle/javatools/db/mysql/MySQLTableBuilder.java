/*
 * Reads MySQL table metadata into Table objects: enum and set value lists through SHOW COLUMNS,
 * secondary indexes through SHOW INDEXES, the table comment through SHOW CREATE TABLE or
 * INFORMATION_SCHEMA.TABLES, and key constraints. On servers at or above MySQL5.VERSION, buildPK
 * does nothing and buildUKs reads both primary and unique keys from INFORMATION_SCHEMA in one
 * query. Below that version, the inherited primary key route runs and buildUKs adds nothing.
 * processIndexes drops any index whose name matches a constraint already on the table. Key
 * constraints must therefore be on the table before indexes are processed, or the PRIMARY and
 * unique key indexes also show up as plain indexes.
 */
package oracle.javatools.db.mysql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Index;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcTableBuilder;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * Builds MySQL tables; where the dictionary is usable (version 50 and above) primary and unique keys
 * come from INFORMATION_SCHEMA instead of JDBC metadata.
 */
public class MySQLTableBuilder extends JdbcTableBuilder<Table>
{
  MySQLTableBuilder(MySQLDatabaseImpl db, String type)
  {
    super(db, type);
  }

  @Override
  protected void addExtraDataTypeAttributeValues(final Map<String, Object> attrs,
                                                 String columnName,
                                                 final Table table)
  {
    String typeName = (String) attrs.get("name");
    final String tableQualifiedName =
        table.getSchema()== null ? table.getName() :
          table.getSchema()+"."+table.getName();
    // Only ENUM and SET types carry a value list. Other types get no extra attributes and cause no
    // query.
    if ("ENUM".equalsIgnoreCase(typeName) ||
        "SET".equalsIgnoreCase(typeName)) {
      String tableName = table.getSchema() == null ? table.getName() :
        table.getSchema()+"."+table.getName();
      String quotedTableName = table.getSchema() == null ?
        quoteIdentifier(table.getName()) :
        quoteIdentifier(table.getSchema().getName()) + "." + quoteIdentifier(table.getName());
      // The column name goes inside a LIKE literal, so backslashes and quotes are escaped. The
      // table part is backtick-quoted, with or without a schema prefix.
      String query = "show columns from " + quotedTableName + " like '" +
        quoteLiteral(columnName) + "'";
      final QueryWrapper wrap = new QueryWrapper(getDatabase(), query);
      QueryWrapper.QueryRunnable qr = new QueryWrapper.QueryRunnable()
      {
        public void processResultSet(ResultSet rs) throws DBException
        {
          try {
            while(rs.next()) {
              // Column 2 of SHOW COLUMNS is the type text. Splitting on parentheses turns
              // enum('a','b') into ["enum", "'a','b'"], so value_list becomes 'a','b' with its
              // quotes kept.
              String[] sa = rs.getString(2).split("\\(|\\)");
              if(sa.length > 1) {
              attrs.put("value_list", sa[1]);
            }
            }
          } catch (SQLException ex) {
            wrap.throwDBException(ex);
          }
        }
      };
      // A failed lookup is logged, with the exception at FINE and as a plain warning, and is not
      // rethrown. The column is then built without value_list.
      try {
        wrap.executeQuery(qr);
      } catch (DBException ex) {
        String mesg = MessageFormat.format("Error getting props" +
                                           " for col {0} on {1}", columnName,
                                           tableQualifiedName );
        DBLog.getLogger(this).log(Level.FINE, mesg, ex);
        DBLog.getLogger(this).warning(mesg);
      }
    }
  }

  @Override
  protected void loadAndBuildIndexes(final Table table) throws DBException
  {
    // SHOW INDEXES returns one row per column of each index, so processIndexes has to merge rows
    // into indexes by Key_name.
    String tableName = getNameForDriver(table.getName());
    // When schemas are not used or the table has none, the table name is used without a schema
    // prefix.
    String query = "show indexes from " + (isUseSchema() && table.getSchema() != null ? quoteIdentifier(table.getSchema().getName()) + "." : "") + quoteIdentifier(tableName);
      QueryWrapper wrap = new QueryWrapper(getDatabase(), query);
      wrap.executeQuery(new QueryWrapper.QueryRunnable()
      {
        public void processResultSet(ResultSet rs)  throws DBException
        {
          processIndexes(rs, table);
        }
      });
  }

  @Override
  protected void processIndexes(ResultSet indexes, Table table)
    throws DBException
  {
    // A TreeMap keyed by index name merges rows of the same index and gives the final array in
    // name order.
    Map indexMap = new TreeMap();
    try {
      String tableName = getNameForDriver(table.getName());
      while (indexes != null && indexes.next()) {
        if (tableName==null && !indexes.getString(1).equals(table.getName())) {
          continue;
        }
        // Non_unique is false for unique indexes, so the negation is true exactly when the index
        // is unique.
        boolean unIndex = !indexes.getBoolean(2); // Non_unique
        String indexName = indexes.getString(3); // Key_name
        // Skip PK and uniques
        if (table.getConstraint(indexName) != null) {
          continue;
        }
        String columnName = indexes.getString(5); // Column_name
        String sort = indexes.getString(6); // Collation

        // The first row for a name creates the Index. Later rows for that name only add columns,
        // in the order the rows arrive.
        Index index = (Index) indexMap.get(indexName);
        if (index == null) {
          index = new Index(indexName, table);
          index.setID(new NameBasedID(index, table.getID()));
          indexMap.put(indexName, index);
        }
        // The type is set again on every row of the index, and all rows of one index carry the
        // same Non_unique value.
        index.setIndexType(unIndex?Index.IndexType.UNIQUE:Index.IndexType.NORMAL);

        // When the name does not resolve to a column of the table, the index is still kept but
        // gets no expression for that row.
        Column col = table.getColumn(columnName);
        if (col != null) {
          IndexObject.OrderType order = null;
          if (sort != null) {
            // Collation "A" gives ASC and any other non-null value gives DESC. A null collation
            // leaves the order unset.
            order = sort.equals("A") ?
                    IndexObject.OrderType.ASC : IndexObject.OrderType.DESC;
          }
          ColumnUsage usage = new ColumnUsage(col.getID());
          usage.setProvider(getProvider());
          index.addColumnExpression(new IndexObject(usage, order));
        }
      }
    } catch (SQLException e) {
      // The SQLException goes to checkUnsupportedOperation. If that returns, the indexes gathered
      // up to the failure are still set on the table.
      checkUnsupportedOperation(table, e);
    }
    Collection<Index> values = indexMap.values();
    table.setIndexes(values.toArray(new Index[values.size()]));
  }

  @PropertyBuilder("Comment")
  public void buildComment(final Table tab)
      throws DBException
  {
    final Holder comment = new Holder();
    // Servers below MySQL5.VERSION read the comment out of the SHOW CREATE TABLE text. Newer
    // servers query information_schema.tables directly. The {0} and {1} placeholders line up with
    // the schema and table arguments given to the QueryWrapper.
    final boolean ddl = getDatabase().getDatabaseVersion() < MySQL5.VERSION;
    String query;
    if (ddl) {
      query = "show create table `{0}`.`{1}`";
    } else {
        query =
            "select table_name, table_comment from information_schema.tables " +
            " where table_schema = ''{0}'' and table_name = ''{1}''";
    }
    final QueryWrapper wrap = new QueryWrapper(getDatabase(), query, tab.getSchema(), tab);
    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      public void processResultSet(ResultSet rs) throws DBException
      {
        try {
          while ( rs.next() ) {
            String tableName = rs.getString(1);
            // Rows are matched by exact, case-sensitive table name. Only the first match is used,
            // because of the break below.
            if(!tab.getName().equals(tableName))continue;
            String localComment = rs.getString(2);
            if (ddl) {
              int commentIndex = localComment.indexOf("COMMENT='");
              if (commentIndex > 0) {
                StringBuilder sb = new StringBuilder();
                // Skips the 9 characters of COMMENT=' and copies up to the closing quote.
                for (int i = commentIndex + 9; i < localComment.length();) {
                  char c = localComment.charAt(i++);
                  // A doubled quote stands for one quote in the text: COMMENT='it''s' gives it's.
                  // A single quote ends the comment.
                  if (c == '\'') {
                    boolean hasNext = false;
                    if (localComment.length() > i) {
                      char nextChar = localComment.charAt(i);
                      hasNext = nextChar == '\'';
                    }
                    if (hasNext) {
                      i++;
                    } else {
                      break;
                    }
                  }
                  sb.append(c);
                }
                localComment = sb.toString();
              } else {
                localComment = null;
              }
            }
            // An empty comment is stored as null, as is a missing COMMENT clause in the DDL text.
            // The property is set to null when no row matches.
            if ( !ModelUtil.hasLength(localComment) )localComment=null;
            comment.set(localComment);
            break;
          }
        } catch ( SQLException e )  {
          wrap.throwDBException(tab, e );
        }
      }

    });
    tab.setProperty("Comment", comment.get());
  }
  private boolean canBuildKeysFromDictionary()
  {
    // The dictionary route for keys needs INFORMATION_SCHEMA, present from version 50.
    return getDatabase().getDatabaseVersion() >= MySQL5.VERSION;
  }

  private static String quoteIdentifier(String name)
  {
    // Backticks inside the name are doubled, so a`b becomes `a``b`. A null name becomes the text
    // null.
    return "`" + String.valueOf(name).replace("`", "``") + "`";
  }

  private static String quoteLiteral(String value)
  {
    // Backslashes are doubled first, so the backslashes added for quotes are not doubled again.
    // For example, a'b becomes a''b.
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * With the dictionary available, the primary key is built by buildUKs instead, so nothing
   * happens here.
   */
  @Override
  protected void buildPK(Table table) throws DBException
  {
    if (!canBuildKeysFromDictionary()) {
      super.buildPK(table);
    }
  }

  @Override
  protected String makePKName(String schemaName, String tableName)
  {
    // MySQL always names the primary key PRIMARY, whatever the schema or table.
    return "PRIMARY";
  }

  @Override
  protected void buildUKs(Table table) throws DBException
  {
    if (canBuildKeysFromDictionary()) {
      buildKeysFromDictionary(table);
    }
  }

  /**
   * Collects primary and unique keys in one pass, keyed by constraint name. Only constraints that
   * ended up with at least one resolved column are added to the table.
   */
  private void buildKeysFromDictionary(final Table rel) throws DBException
  {
    final Map<String, ColumnConstraint> constraints =
        new HashMap<String, ColumnConstraint>();
    JdbcDatabase db = getDatabase();
    // The binary comparisons make the schema and table match case-sensitively. Ordering by
    // ORDINAL_POSITION adds each key's columns in key order, even when rows of different keys
    // interleave.
    final QueryWrapper wrap =
        new QueryWrapper(db, "select CONSTRAINT_NAME, con.CONSTRAINT_TYPE, col.COLUMN_NAME, col.ORDINAL_POSITION\n" +
                         "from INFORMATION_SCHEMA.TABLE_CONSTRAINTS con\n" +
                         "join INFORMATION_SCHEMA.KEY_COLUMN_USAGE col\n" +
                         "using( CONSTRAINT_SCHEMA, CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME )\n" +
                         "where binary TABLE_SCHEMA = ? and binary TABLE_NAME = ?\n" +
                         "order by col.ORDINAL_POSITION", rel.getSchema(), rel);

    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      public void processResultSet(ResultSet rs) throws DBException
      {
        try {
          while (rs.next()) {
            String name = rs.getString("CONSTRAINT_NAME");
            String type = rs.getString("CONSTRAINT_TYPE");
            String col = rs.getString("COLUMN_NAME");
            ColumnConstraint constraint = constraints.get(name);
            if (constraint == null) {
              Class cls = null;
              // Other constraint types, such as foreign keys, leave cls null. Their rows are then
              // ignored.
              if (type.equals("UNIQUE")) {
                cls = UniqueConstraint.class;
              } else if (type.equals("PRIMARY KEY")) {
                cls = PKConstraint.class;
              }
              if (cls != null) {
                constraint = (ColumnConstraint)newObject(cls, rel, name);
                constraint.setID(new NameBasedID("CONSTRAINT", name, rel.getID()));
              }
            }
            if (constraint != null) {
                constraints.put(name, constraint);
                Column column = rel.getColumn(col);
                if (column != null) {
                    boolean addColumn = true;
                    // A column already in the constraint is not added a second time, so repeated
                    // rows for the same key column do not duplicate it.
                    for (DBObjectID objectID : constraint.getColumnIDs()) {
                        if (objectID.equals(column.getID(), true)){
                          addColumn = false;
                          break;
                        }
                    }
                    if(addColumn) constraint.addColumn(column);
                }
            }
          }
        } catch (SQLException ex) {
            wrap.throwDBException(rel, ex);
        }
      }
    });
    Collection<ColumnConstraint> colConstraints = constraints.values();
    for(ColumnConstraint cc : colConstraints) {
      if ( cc.getColumnIDs().length > 0)
        rel.addConstraint(cc);
    }
  }
}
