package oracle.javatools.db.informix;

import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.jdbc.JdbcDDLType;

/**
 * Informix DDL: the templates of generic JDBC (JdbcDDL.properties), with those Informix writes
 * otherwise replaced by InformixDDL.properties: a constraint's name follows its definition,
 * constraints are added with ADD CONSTRAINT, columns are renamed with RENAME COLUMN, changed with
 * MODIFY and dropped without the COLUMN keyword.
 */
public class InformixDDLGenerator extends BundleDDLGenerator<JdbcDDLType>
{
  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   */
  public InformixDDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider)
  {
    // The order of the two files matters. InformixDDL.properties comes second so its templates
    // take the place of the generic ones with the same keys.
    super(databaseClass, provider, "/oracle/javatools/db/jdbc/JdbcDDL.properties",
          "/oracle/javatools/db/informix/InformixDDL.properties");
    // a table is created with its indexes
    registerTopLevelChild("TABLE", "indexes", "INDEX");
  }

  @Override
  protected JdbcDDLType getDDLType(String statementType)
  {
    return JdbcDDLType.getDDLType(statementType);
  }

  /**
   * A foreign key can only cascade deletes, or leave them to fail: its ON DELETE action is
   * NO_ACTION or CASCADE.
   */
  @Override
  public Collection getAllowedPropertyValues(DBObject source, DBObject propertyOwner, String property)
  {
    // Only the ON DELETE action of a foreign key is limited. Every other property and owner gets
    // the values of the base generator.
    if (propertyOwner instanceof FKConstraint && "onDeleteAction".equals(property))
    {
      // Arrays.asList gives a fixed-size list, so a caller that tries to add to the result gets
      // UnsupportedOperationException.
      return Arrays.asList(FKConstraint.ReferentialAction.NO_ACTION, FKConstraint.ReferentialAction.CASCADE);
    }
    return super.getAllowedPropertyValues(source, propertyOwner, property);
  }
}
