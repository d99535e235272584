/*
 * Generates Hive DDL from the HiveDDL.properties statement templates, ordered by HiveDDLType, and
 * adjusts the base generator's answers for Hive. The database version comes from the provider's
 * descriptor. It hides AVRO as a file format below version 14 and the storage nullFormat property
 * below version 13. Alter decisions refuse tables that have a storage handler class; otherwise
 * they use the base rules, then the delimited properties list. A nested token generator gives the
 * templates a table's columns without its partition columns.
 */
package oracle.javatools.db.hive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.property.Property;

/**
 * DDL Generator for Hive.
 */
public class HiveDDLGenerator extends BundleDDLGenerator<HiveDDLType> {

  private static final String BUNDLE_NAME = "HiveDDL.properties";

  public HiveDDLGenerator(DBObjectProvider objectProvider) {
    super(HiveDatabaseImpl.class, objectProvider, BUNDLE_NAME);
    // Templates that use the nonPartitionColumns token get its value from
    // ColumnsGen.evaluateToken; this name is the same as ColumnsGen.TOKEN.
    registerTokenGenerator("nonPartitionColumns", new ColumnsGen());
  }

  //-------------------------------------------------------------------------
  // Instance methods
  //-------------------------------------------------------------------------

  private int getDatabaseVersion() {
    DBObjectProvider provider = getProvider();
    // With no provider the generator assumes version 14, so every version-gated feature stays
    // enabled.
    return (provider == null) ? 14 :
        provider.getDescriptor().getDatabaseVersion();
  }

  @Override
  protected boolean canChangeWithAlter(SystemObject o, SystemObject ex,
                                       String name) {
    HiveStorageProperties storage = null;
    if (o instanceof Table) {
      storage = (HiveStorageProperties)o.getProperty("HiveStorageProperties");
    }
    boolean canChange = true;
    // A table whose storage properties name a storage handler class is never altered in place,
    // whatever the property. Otherwise a change the base generator rejects is still allowed if the
    // last segment of the property path is a delimited property.
    if (storage != null && storage.getStorageHandlerClass() != null) {
      canChange = false;
    } else {
      canChange = super.canChangeWithAlter(o, ex, name);
      if (!canChange) {
        // delegate to property metadata
        String lastProp = Property.getLastProperty(name);
        canChange = HivePropertyMetadata.getDelimitedProperties().contains(lastProp);
      }
    }

    return  canChange;
  }

  @Override
  protected HiveDDLType getDDLType(String statementType) {
    // The statement type string must match a StatementType constant exactly, or valueOf throws
    // IllegalArgumentException.
    return new HiveDDLType(HiveDDLType.StatementType.valueOf(statementType));
  }

  @SuppressWarnings("unchecked")
  @Override
  public Collection getAllowedPropertyValues(DBObject objectContext,
                                             DBObject propertyObjectContext,
                                             String name) {
    Collection values;
    if ("TableType".equals(name)) {
      // TableType offers only NORMAL and EXTERNAL, in place of whatever the base generator would
      // list.
      values = Arrays.asList(Table.TableType.NORMAL, Table.TableType.EXTERNAL);
    } else {
      values = super.getAllowedPropertyValues(objectContext, propertyObjectContext,
                                              name);
    }
    if ("predefinedFileFormat".equals(name)) {
      // For versions 12 and 13, AVRO is removed from the collection the base generator returned.
      if (getDatabaseVersion() < 14) {
        values.remove(HiveStorageProperties.PredefinedFileFormat.AVRO);
      }
    }
    return values;
  }
  
  @Override
  public boolean supportsProperty(
          Class<? extends DBObject> objectType, String propertyName) {
      boolean ret = super.supportsProperty(objectType, propertyName);
      // nullFormat on storage properties counts as supported only from version 13 on; all other
      // properties and object types keep the base answer.
      if (ret && HiveStorageProperties.class.equals(objectType) &&
          "nullFormat".equals(propertyName)) {
          ret = getDatabaseVersion() >= 13;
      }
      return ret;
  }


  /**
   * Generator for columns that are not partition columns.
   */
  private static class ColumnsGen extends TokenGenerator {

    static final String TOKEN = "nonPartitionColumns";

    public Collection<String> getPropertiesProcessed(String objectType,
                                                     DBObjectProvider prov) {
      return Collections.singleton("columns");
    }

    /**
     * Returns the relation's column array unchanged when no partition columns are set, otherwise a
     * new list of the remaining columns in their original order; any non-Relation gives null.
     * Example: columns a, b, dt with partition column dt yield [a, b].
     */
    public Object evaluateToken(TokenContext context) {
      Object data = null;
      DBObject ob = context.getObject();
      if (ob instanceof Relation) {
        Relation relation = (Relation)ob;
        Column[] cols = relation.getColumns();
        data = cols;
        // if partition columns exist, filter them out
        HivePartitionProperties partProps = (HivePartitionProperties)
                                                  relation.getProperty("HivePartitionProperties");
        if (partProps != null) {
          DBObjectID[] ids = partProps.getPartitionColumns();
          if (ids != null && ids.length > 0) {
            List<Column> list = new ArrayList<Column>();
            for (Column c : cols) {
              if (!contains(c.getID(), ids)) {
                list.add(c);
              }
            }
            data = list;
          }
        }
      }
      return data;
    }

    /**
     * Check if the array contains a given ID.
     *
     * @param id the ID to check
     * @param idArray the ID array to check.
     *
     * @return true if the array contains the ID, false otherwise.
     */
    private boolean contains(DBObjectID id, DBObjectID[] idArray) {
      boolean found = false;
      // A column with a null ID never matches, so it stays in the list.
      if (id != null) {
        for (DBObjectID partID : idArray) {
          if (id.equals(partID, true)) {
            found = true;
            break;
          }
        }
      }
      return found;
    }

    public void generateToken(TokenContext context) {
      // The token can only be evaluated; it produces no generated text of its own.
      throw new UnsupportedOperationException("generate not supported for " + TOKEN);
    }

  }
}
