package oracle.javatools.db.informix;

import java.sql.Types;
import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Describes Informix Dynamic Server 11: on top of the types of the earlier versions, DATETIME and
 * INTERVAL carry their qualifiers ({@link InformixTimeDatatype}) and VARCHAR and NVARCHAR their
 * reserve ({@link InformixVarcharDatatype}). Uses of these types are checked by
 * {@link InformixDataTypeUsageValidator}.
 */
public class InformixDynamicServer11Descriptor extends InformixDynamicServerDescriptor
{
  /**
   * @param databaseClass the class of the described database
   */
  public InformixDynamicServer11Descriptor(Class<? extends InformixDatabase> databaseClass)
  {
    super(databaseClass);
  }

  /**
   * Data type usages are checked by the Informix data type usage validator.
   */
  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    // The base map is extended rather than replaced, and put overwrites any DataTypeUsage
    // validator already in it. This needs the base to return a map that can be changed.
    Map<String, DBObjectValidator> validators = super.getValidators(provider);
    validators.put("DataTypeUsage", new InformixDataTypeUsageValidator(provider));
    return validators;
  }

  /**
   * Registers the version 11 types, replacing the plain DATETIME, INTERVAL, VARCHAR and NVARCHAR
   * of the earlier versions, and the synonym that named the plain VARCHAR.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // The base types are registered first, so the registrations below take over the names
    // DATETIME, INTERVAL, VARCHAR and NVARCHAR.
    super.registerDataTypes(cache);
    cache.registerDataType(new InformixTimeDatatype(Types.TIMESTAMP, "DATETIME"));
    // java.sql.Types has no interval type, so INTERVAL is registered as OTHER.
    cache.registerDataType(new InformixTimeDatatype(Types.OTHER, "INTERVAL"));
    cache.registerDataType(new InformixVarcharDatatype(Types.VARCHAR, "VARCHAR"));
    cache.registerDataType(new InformixVarcharDatatype(Types.NVARCHAR, "NVARCHAR"));
    // Registered again after the new VARCHAR, so the synonym names the version 11 type with its
    // reserve.
    cache.registerDataTypeSynonym("CHARACTER VARYING", "VARCHAR");
  }
}
