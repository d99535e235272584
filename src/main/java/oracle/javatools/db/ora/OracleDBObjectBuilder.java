package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.dictionary.DictionaryDBObjectBuilder;

/**
 * OracleDBObjectBuilder is the base class of objects which build some kind of
 * DBObject from an Oracle database.
 */
abstract class OracleDBObjectBuilder<T extends AbstractBuildableObject> extends DictionaryDBObjectBuilder<T>
{
	/**
	 * @param database
	 * @param builtType
	 */
	protected OracleDBObjectBuilder(BaseOracleDatabase database, String builtType)
	{
		super(database, builtType);
	}

	/**
	 * Get the Database.
	 *
	 * @return an BaseOracleDatabase
	 */
	@Override
	protected BaseOracleDatabase getDatabase()
	{
		// The cast holds because the constructor accepts only a BaseOracleDatabase.
		return (BaseOracleDatabase) super.getDatabase();
	}
}
