package oracle.javatools.db.hive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.TableValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;

/**
 * Validator of Hive tables: the table type must be one the Hive DDL generator allows (normal or
 * external), and the Hive property objects the table holds (its partitioning with the
 * partitions, bucketing, skew with the skewed values, and storage) are validated by the
 * validators of their types.
 */
public class HiveTableValidator extends TableValidator<Table>
{
  /**
   * @param provider the provider of the validated tables
   */
  public HiveTableValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  protected Collection<String> listAlwaysValidProperties()
  {
    // Extends the base list with TBLPROPERTIES, so the table's TblProperty children fall in with
    // the properties the base validator treats as always valid.
    Collection<String> props = super.listAlwaysValidProperties();
    props.add("TBLPROPERTIES");
    return props;
  }

  /**
   * Checks the table type against the values the provider's DDL generator allows.
   */
  @Override
  @PropertyValidator(Table.TABLE_TYPE)
  public void validateTableType(ValidationContext<Table> ctx) throws ValidationException
  {
    Table table = ctx.getUpdatedObject();
    Object type = table.getProperty(Table.TABLE_TYPE);
    // The cast requires the provider's DDL generator to be a TokenDDLGenerator; any other kind
    // throws ClassCastException. The original object is passed so the allowed values can depend on
    // what is being changed.
    Collection<?> allowed = ((TokenDDLGenerator<?>) getProvider().getDDLGenerator())
      .getAllowedPropertyValues(ctx.getOriginalObject(), table, Table.TABLE_TYPE);
    if (!allowed.contains(type))
    {
      // A missing type is reported as empty text, so the message names no value rather than
      // "null".
      throw new ValidationException(table, APIBundle.format("UNSUPPORTED_TABLE_TYPE",
        new Object[] { (type == null) ? "" : type.toString() }));
    }
  }

  /**
   * Validates the Hive property objects of the table, and the partitions and skewed values they
   * own, with the validators of their types.
   */
  @PropertyValidator({ HivePartitionProperties.TYPE, HiveBucketProperties.TYPE, HiveSkewProperties.TYPE,
                       HiveStorageProperties.TYPE })
  public void validateHiveProperties(ValidationContext<Table> ctx) throws ValidationException
  {
    Table table = ctx.getUpdatedObject();
    List<DBObject> objects = new ArrayList<DBObject>();
    HivePartitionProperties parts = (HivePartitionProperties) table.getProperty(HivePartitionProperties.TYPE);
    if (parts != null)
    {
      objects.add(parts);
      // Partitions and skewed values are children of the property objects, not table properties,
      // so they have to be added here to be validated at all.
      objects.addAll(Arrays.asList(parts.getPartitions()));
    }
    objects.add((DBObject) table.getProperty(HiveBucketProperties.TYPE));
    HiveSkewProperties skew = (HiveSkewProperties) table.getProperty(HiveSkewProperties.TYPE);
    if (skew != null)
    {
      objects.add(skew);
      objects.addAll(Arrays.asList(skew.getSkewedValues()));
    }
    objects.add((DBObject) table.getProperty(HiveStorageProperties.TYPE));
    // All the collected objects are validated in one call at the level of the current context.
    validateOwnedObjects(ctx.getLevel(), objects.toArray(new DBObject[objects.size()]));
  }
}
