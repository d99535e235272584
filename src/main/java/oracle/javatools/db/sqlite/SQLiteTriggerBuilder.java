/*
 * Builds SQLite trigger objects. Each trigger's source is filled in from the stored CREATE TRIGGER
 * SQL, which the helper looks up by the trigger's name under the TRIGGER type.
 */
package oracle.javatools.db.sqlite;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.plsql.Trigger;

/**
 * A builder implementation for SQLite triggers
 */
public class SQLiteTriggerBuilder<T extends Trigger> extends AbstractDBObjectBuilder<T>
{
    private final SQLiteBuilderHelper m_helper;

    public SQLiteTriggerBuilder(SQLiteDatabaseImpl database_)
    {
        super(database_, "TRIGGER");
        m_helper = new SQLiteBuilderHelper(database_);
    }   // end constructor

    @Override
    protected void fillInObject(T trigger_) throws DBException
    {
        // The whole stored statement becomes the source; no other trigger property is set here.
        trigger_.setSource(m_helper.getSQL("TRIGGER",trigger_.getName()));
    }   // end fillInObject

}   // end SQLiteTriggerBuilder
