/*
 * Generates DDL for JDBC databases from resource bundles, mapping each item key to a JdbcDDLType.
 * The constructor makes indexes children created along with a table. getAllowedPropertyValues
 * narrows the choices for view restriction and index type, and leaves all other properties to the
 * inherited rules.
 */
package oracle.javatools.db.jdbc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.View;
import oracle.javatools.db.ddl.BundleDDLGenerator;

/**
 * JDBC DDL generator.
 * @see JdbcDDLType
 */
final class JdbcDDLGenerator extends BundleDDLGenerator<JdbcDDLType>
{
	JdbcDDLGenerator(DBObjectProvider provider, String... bundles)
	{
		super(JdbcDatabase.class, provider, bundles);
		// a table is created with its indexes
		registerTopLevelChild("TABLE", "indexes", "INDEX");
	}

	@Override
	protected JdbcDDLType getDDLType(String itemKey)
	{
		return JdbcDDLType.getDDLType(itemKey);
	}

	@Override
	public Collection getAllowedPropertyValues(DBObject subject, DBObject dependent, String property)
	{
		Collection result;
		if ("restriction".equals(property))
		{
			// Any "restriction" property gets only CHECK_OPTION, whatever the subject or
			// dependent, so WITH READ ONLY is never offered.
			result = Collections.singletonList(View.Restriction.CHECK_OPTION);
		}
		else
		{
			if (dependent instanceof Index && "indexType".equals(property))
			{
				result = new ArrayList();
				result.add(Index.IndexType.NORMAL);
				result.add(Index.IndexType.UNIQUE);
			}
			else
			{
				result = super.getAllowedPropertyValues(subject, dependent, property);
			}
		}
		return result;
	}
}
