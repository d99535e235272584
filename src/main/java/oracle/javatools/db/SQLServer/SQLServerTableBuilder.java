/*
 * Reads a table's CHECK and unique constraints from the SQL Server catalog views and attaches them
 * to the table object. Each builder method binds the table's schema and name to a dictionary
 * query, runs it through a QueryWrapper and turns result rows into constraints whose IDs are
 * name-based and scoped under the table's ID. Unique constraints come back as one row per column,
 * so rows are grouped by constraint name. A SQLException while reading rows is rethrown through
 * the wrapper, tied to the table.
 */
package oracle.javatools.db.SQLServer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcTableBuilder;

/**
 * SQL Server table builder
 */
public class SQLServerTableBuilder extends JdbcTableBuilder<Table> {
    /**
     * Create SQL Server table builder
     * @param database Database
     */
    public SQLServerTableBuilder(SQLServerDatabaseImpl database) {
        super(database,null);
    }

    @Override
    protected void buildCCs(final Table rel) throws DBException {
        // The table name is bound to the query's LIKE, so it is matched as a pattern rather than
        // compared for equality.
        QueryWrapper wrap = new QueryWrapper(getDatabase(),
            SQLServerDictionaryQueries.CHECK_CONSTRAINT_QUERY,
            new Object[] {rel.getSchema(),rel.getName()});
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet(ResultSet rs) throws DBException {
                try {
                    while(rs.next()) {
                        CheckConstraint cc = getProvider().getObjectFactory().newObject(CheckConstraint.class,rel);
                        String constraintName = rs.getString(1);
                        cc.setName(constraintName);
                        String check_condition = rs.getString(2);
                        // Assumes the stored definition holds an outer pair of parentheses: for
                        // "([qty]>(0))" the text between the first '(' and the last ')' is
                        // "[qty]>(0)", and dropping the brackets gives "qty>(0)".
                        check_condition = check_condition.substring(check_condition.indexOf('(')+1, check_condition.lastIndexOf(')')).replaceAll("[\\[\\]]", ""); //+1 to not grab the char specified
                        cc.setCheckCondition(check_condition);
                        // give each constraint its own ID so multiple check constraints are kept apart
                        NameBasedID id = new NameBasedID("CONSTRAINT",constraintName,rel.getID());
                        cc.setID(id);
                        rel.addConstraint(cc);
                    }
                } catch (SQLException e) {
                    wrap.throwDBException(rel,e);
                }
            }
        });
    }

    @Override
    protected void buildUKs(final Table rel) throws DBException {
        QueryWrapper wrap = new QueryWrapper(getDatabase(),
            SQLServerDictionaryQueries.UNIQUE_CONSTRAINT_QUERY,
            new Object[] {rel.getSchema(),rel.getName()});
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet(ResultSet rs) throws DBException {
                // The map lives only for this result set, so grouping by name applies to the rows
                // of one call; repeated rows for a constraint add columns to the same object
                // instead of creating duplicates.
                Map<String,UniqueConstraint> ukMap = new HashMap<String,UniqueConstraint>();
                try {
                    while(rs.next()) {
                        String constraintName = rs.getString(1);
                        UniqueConstraint uk = ukMap.get(constraintName);
                        if(uk==null) {
                            // The first row for a name creates the constraint and adds it to the
                            // table at once; the columns are filled in by this and later rows.
                            uk = getProvider().getObjectFactory().newObject(UniqueConstraint.class,rel);
                            uk.setName(constraintName);
                            NameBasedID id = new NameBasedID("CONSTRAINT",constraintName,rel.getID());
                            uk.setID(id);
                            rel.addConstraint(uk);
                            ukMap.put(constraintName,uk);
                        }
                        String colName = rs.getString(2);
                        // Columns are looked up on the table object, so they must already be
                        // built; a name with no matching column is skipped and leaves the
                        // constraint without it.
                        Column col = rel.getColumn(colName);
                        if(col!=null) {
                            uk.addColumn(col);
                        }
                    }
                } catch (SQLException e) {
                    wrap.throwDBException(rel,e);
                }
            }
        });
    }
}
