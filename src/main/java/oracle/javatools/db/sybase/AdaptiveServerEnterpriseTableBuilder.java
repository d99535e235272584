/*
 * Fills a Table model from the Sybase system catalog tables, overriding JdbcTableBuilder hooks for
 * unique constraints, check constraints, foreign keys and the primary key name. Each method builds
 * a parameterised query through QueryWrapper, keyed by the owning user's name and the table name,
 * and turns each result row into model objects added to the table. Failures while reading unique
 * or check constraints are rethrown as DBException. Failures in the foreign-key and PK-name
 * lookups are only logged at WARNING, and the PK name then falls back to the superclass naming.
 */
package oracle.javatools.db.sybase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcTableBuilder;
import oracle.javatools.util.ModelUtil;

/**
 * A builder for adding table specific information.
 *
 */
public class AdaptiveServerEnterpriseTableBuilder extends JdbcTableBuilder<Table>
{

  /**
   * Create a table builder.
   * 
   * @param database
   *          The database model for which the table is being built.
   * @param schema
   *          The schema owning the to-be-built table.
   */
  public AdaptiveServerEnterpriseTableBuilder(
      JdbcDatabase database,
      String schema)
  {
    super(database,schema);
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.jdbc.JdbcTableBuilder#buildUKs(oracle.javatools.db.Table)
   */
  protected void buildUKs(
      final Table rel)
      throws DBException
  {
    // index_col is asked for key positions 1 to 16, so at most 16 columns of each unique index are
    // read. Rows come from sysindexes joined to sysobjects and sysusers, so only indexes of the
    // named table in the named owner's schema match.
    QueryWrapper wrap = new QueryWrapper( getDatabase(),
      "select ind.name constraint_name,\n" +
      "       tab.name table_name,\n" +
      "       index_col(object_name(tab.id), ind.indid, 1, usr.uid) col1,\n" +
      "       index_col(object_name(tab.id), ind.indid, 2, usr.uid) col2,\n" +
      "       index_col(object_name(tab.id), ind.indid, 3, usr.uid) col3,\n" +
      "       index_col(object_name(tab.id), ind.indid, 4, usr.uid) col4,\n" +
      "       index_col(object_name(tab.id), ind.indid, 5, usr.uid) col5,\n" +
      "       index_col(object_name(tab.id), ind.indid, 6, usr.uid) col6,\n" +
      "       index_col(object_name(tab.id), ind.indid, 7, usr.uid) col7,\n" +
      "       index_col(object_name(tab.id), ind.indid, 8, usr.uid) col8,\n" +
      "       index_col(object_name(tab.id), ind.indid, 9, usr.uid) col9,\n" +
      "       index_col(object_name(tab.id), ind.indid, 10, usr.uid) col10,\n" +
      "       index_col(object_name(tab.id), ind.indid, 11, usr.uid) col11,\n" +
      "       index_col(object_name(tab.id), ind.indid, 12, usr.uid) col12,\n" +
      "       index_col(object_name(tab.id), ind.indid, 13, usr.uid) col13,\n" +
      "       index_col(object_name(tab.id), ind.indid, 14, usr.uid) col14,\n" +
      "       index_col(object_name(tab.id), ind.indid, 15, usr.uid) col15,\n" +
      "       index_col(object_name(tab.id), ind.indid, 16, usr.uid) col16\n"+
      "from sysindexes ind,\n" +
      "     sysobjects tab,\n" +
      "     sysusers usr\n" +
      "where (ind.status & 2050) = 2\n"+ // unique, excluding primary keys
      "  and ind.id = tab.id\n"+
      "  and usr.uid = tab.uid\n" +
      "  and usr.name = ?\n" +
      "  and tab.name = ?", new Object[] { rel.getSchema(), rel.getName() } );
    wrap.executeQuery(
        new QueryWrapper.QueryRunnable()
        {
          public void processResultSet(
              ResultSet rs)
              throws DBException
          {
            try
            {
              while ( rs.next() )
              {
                String constraintName = rs.getString("constraint_name");
                // The constraint is registered on the table before its columns are filled in. Its
                // name-based ID, with type CONSTRAINT and the table's ID as parent, makes it
                // identifiable by name within this table.
                UniqueConstraint cons = newObject(UniqueConstraint.class,rel,constraintName);
                cons.setID(new NameBasedID("CONSTRAINT",constraintName,rel.getID()));
                rel.addConstraint(cons);
                // Positions are scanned in key order. A position the index does not have yields no
                // name and is skipped, so a three-column index adds col1 to col3 only. Each name
                // is resolved against the table's own columns.
                for ( int i = 1; i <= 16; i++ )
                {
                  String name = rs.getString("col"+i);
                  if ( ModelUtil.hasLength(name) )
                  {
                    cons.addColumn(rel.getColumn(name));
                  }
                }
              }
            }
            catch( SQLException s )
            {
              // The wrapper converts the SQLException into a DBException, so a failure here
              // propagates to the caller instead of being logged and ignored as in buildFKs.
              wrap.throwDBException(rel,s);
            }
          }
        } );
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.jdbc.JdbcTableBuilder#buildCCs(oracle.javatools.db.Table)
   */
  protected void buildCCs(
      final Table rel)
      throws DBException
  {
    // The status filter limits sysconstraints to the rows this method treats as check constraints.
    // syscomments supplies each constraint's stored text, matched on the constraint id.
    QueryWrapper wrap = new QueryWrapper (getDatabase(),
      "select obj.name,\n" +
      "       com.text\n" +
      "from syscomments com,\n" +
      "     sysconstraints con,\n" + 
      "     sysobjects obj,\n" + 
      "     sysobjects tab,\n" + 
      "     sysusers usr\n" + 
      "where con.status = 128\n" + 
      "  and con.constrid = com.id\n" + 
      "  and com.id = obj.id\n" + 
      "  and con.tableid = tab.id\n" + 
      "  and usr.uid = tab.uid\n" +
      "  and usr.name = ?\n" +
      "  and tab.name = ?",
      new Object[] { rel.getSchema(), rel.getName() });

    wrap.executeQuery(
        new QueryWrapper.QueryRunnable()
        {
          public void processResultSet(
              ResultSet rs)
              throws DBException
          {
            try
            {
              while ( rs.next() )
              {
                String constraintName = rs.getString(1);
                CheckConstraint cons = newObject(CheckConstraint.class, rel, constraintName);
                String cond = rs.getString(2);
                // Only the text between the first '(' and the last ')' is kept, so "CHECK (qty >
                // 0)" becomes "qty > 0". Text with no ')' makes lastIndexOf return -1, and
                // substring then throws.
                cond = cond.substring(cond.indexOf('(') + 1, cond.lastIndexOf(')'));
                cons.setCheckCondition(cond);
                cons.setID(new NameBasedID("CONSTRAINT", constraintName, rel.getID()));
                rel.addConstraint(cons);
              }
            }
            catch( SQLException s )
            {
              wrap.throwDBException(rel,s);
            }
          }
        } );
  }

  /**
   * (non-Javadoc)
   *
   * @see oracle.javatools.db.jdbc.JdbcTableBuilder#buildFKs(oracle.javatools.db.Table)
   */
  protected void buildFKs(
      final Table table) throws DBException
  {
    // The aliases follow the column names of JDBC imported-key metadata, so the result can be
    // handed to buildFKsFromMetadata as if it came from the driver. KEY_SEQ is fixed at 1, and
    // both rules and the PK name are null. The sixteen OR-ed pairs match fokeyN with refkeyN,
    // giving one row for each referencing/referenced column pair.
    String query = "select null '1 PKTABLE_CAT',\n" +
    "       pk_schema.name '2 PKTABLE_SCHEM',\n" +
    "       pk_table.name '3 PKTABLE_NAME',\n" +
    "       pk_col.name '4 PKCOLUMN_NAME',\n" +
    "       null '5 FKTABLE_CAT',\n" +
    "       fk_schema.name '6 FKSCHEM',\n" +
    "       fk_table.name '7 FKTABLE_NAME',\n" +
    "       fk_col.name '8 FKCOLUMN_NAME',\n" +
    "       1 '9 KEY_SEQ',\n" +
    "       null '10 UPDATE_RULE',\n" +
    "       null '11 DELETE_RULE',\n" +
    "       fk.name '12 FK_NAME',\n" +
    "       null '13 PK_NAME',\n" +
    "       null '14 DEFERRABILIITY'\n" +
    "from sysreferences ref,\n" +
    "     sysusers pk_schema,\n" +
    "     sysobjects pk_table,\n" +
    "     syscolumns pk_col,\n" +
    "     sysusers fk_schema,\n" +
    "     sysobjects fk_table,\n" +
    "     syscolumns fk_col,\n" +
    "     sysobjects fk\n" +
    "where fk_schema.name = ? and\n" +
    "      fk_table.name = ? and\n" +
    "      fk.id = ref.constrid and\n" +
    "      fk_table.id = ref.tableid and\n" +
    "      pk_table.id = ref.reftabid and\n" +
    "      pk_schema.uid = pk_table.uid and\n" +
    "      fk_schema.uid = fk_table.uid and\n" +
    "      fk_col.id = fk_table.id and\n" +
    "      pk_col.id = pk_table.id and\n" +
    "      ( ( fk_col.colid = ref.fokey1 and pk_col.colid = ref.refkey1 ) or\n" +
    "        ( fk_col.colid = ref.fokey2 and pk_col.colid = ref.refkey2 ) or\n" +
    "        ( fk_col.colid = ref.fokey3 and pk_col.colid = ref.refkey3 ) or\n" +
    "        ( fk_col.colid = ref.fokey4 and pk_col.colid = ref.refkey4 ) or\n" +
    "        ( fk_col.colid = ref.fokey5 and pk_col.colid = ref.refkey5 ) or\n" +
    "        ( fk_col.colid = ref.fokey6 and pk_col.colid = ref.refkey6 ) or\n" +
    "        ( fk_col.colid = ref.fokey7 and pk_col.colid = ref.refkey7 ) or\n" +
    "        ( fk_col.colid = ref.fokey8 and pk_col.colid = ref.refkey8 ) or\n" +
    "        ( fk_col.colid = ref.fokey9 and pk_col.colid = ref.refkey9 ) or\n" +
    "        ( fk_col.colid = ref.fokey10 and pk_col.colid = ref.refkey10 ) or\n" +
    "        ( fk_col.colid = ref.fokey11 and pk_col.colid = ref.refkey11 ) or\n" +
    "        ( fk_col.colid = ref.fokey12 and pk_col.colid = ref.refkey12 ) or\n" +
    "        ( fk_col.colid = ref.fokey13 and pk_col.colid = ref.refkey13 ) or\n" +
    "        ( fk_col.colid = ref.fokey14 and pk_col.colid = ref.refkey14 ) or\n" +
    "        ( fk_col.colid = ref.fokey15 and pk_col.colid = ref.refkey15 ) or\n" +
    "        ( fk_col.colid = ref.fokey16 and pk_col.colid = ref.refkey16 ) ) ";
    // Unlike buildUKs, this query binds the schema's name rather than the schema value itself.
    QueryWrapper wrapper = new QueryWrapper(getDatabase(),query,
        new Object[] { table.getSchema().getName(), table.getName() });

    QueryWrapper.QueryRunnable  validate = new QueryWrapper.QueryRunnable()
    {

      public void processResultSet(
          ResultSet rs)
          throws DBException
      {
        // The table's own name is passed through as the name the helper uses for the rows it
        // reads.
        buildFKsFromMetadata(rs, table, table.getName());
      }
    };

    // A failed dictionary query is logged and swallowed, so the table is still built, just without
    // foreign keys.
    try
    {
      wrapper.executeQuery(validate);
    }
    catch (DBException e)
    {
      getLogger().log(Level.WARNING, "Could not get FK information from dictionary for {0}: {1}",
          new String[] {table.getName(), e.getMessage() });
    }
  }

  /**
   * <p>Build a PK name; if the PK exists in the dictionary use that name, otherwise make one 
   * consistent with the default builder.</p>
   *
   * @see oracle.javatools.db.jdbc.JdbcTableBuilder#makePKName(java.lang.String, java.lang.String)
   */
  protected String makePKName(
      String schema,
      String table)
  {
    String pkName = null;
    // object_id takes an owner-qualified name, so schema and table are joined with a dot, e.g.
    // "dbo" and "orders" give "dbo.orders".
    String tableName = schema+"."+table; 
    // Status bit 2048 marks the primary-key index, the same bit the unique-constraint query masks
    // out, so this returns the name of the table's primary-key index.
    QueryWrapper w = new QueryWrapper(getDatabase(), ""+
        " SELECT name "+
        " FROM sysindexes "+
        " WHERE (status & 2048) = 2048 "+
        " AND id = object_id( ? ) ",
        new Object[]{tableName});
    try
    {
      // Only the first cell is used. If no PK index exists, the name stays empty and the default
      // naming below takes over.
      pkName = w.executeSingleCellQuery();
    }
    catch (DBException e)
    {
      getLogger().log(Level.WARNING, "Could not get PK name from dictionary for {0}: {1}",
          new String[]{tableName, e.getMessage() });
    }
    // This covers both an empty result and a logged query failure, so callers always get a name
    // from either the dictionary or the superclass.
    if (!ModelUtil.hasLength(pkName))
    {
      pkName = super.makePKName(schema, table);
    }
    return pkName;
  }


}
