/*
 * Base for dictionary-backed JDBC databases that take names and values as given: data type names,
 * default values and driver names pass through unchanged. Schemas are used, and catalogs are not
 * treated as schemas.
 */
package oracle.javatools.db.jdbc;

import java.sql.Connection;

import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.dictionary.DictionaryDatabase;
import oracle.javatools.db.dictionary.DictionaryQueries;

public abstract class JdbcDictionaryDatabase extends DictionaryDatabase implements JdbcDatabase
{
	public JdbcDictionaryDatabase(String connectionName, String driver, Connection connection)
	{
		super(connectionName, driver, connection);
	}


	@Override
	protected DictionaryQueries getDictionaryQueries()
	{
		// Returns null, so this class supplies no dictionary queries.
		return null;
	}


	/**
	 * Empty, so this class registers no builders of its own.
	 */
	protected void registerBuilders()
	{

	}

	@Override
	public boolean isUseSchema()
	{
		return true;
	}

	@Override
	public boolean catalogIsSchema()
	{
		return false;
	}

	@Override
	public String normaliseDataTypeName(String simpleName)
	{
		return simpleName;
	}

	@Override
	public String normaliseDefaultValue(DataType dataType, String defaultValue)
	{
		return defaultValue;
	}

	@Override
	public String getNameForDriver(String name)
	{
		return name;
	}
}
