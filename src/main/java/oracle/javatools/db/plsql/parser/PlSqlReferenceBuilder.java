package oracle.javatools.db.plsql.parser;

import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.property.DerivedPropertyBuilder;

/**
 * Builds PlSqlReferences
 */
public class PlSqlReferenceBuilder extends DerivedPropertyBuilder<PlSqlReference>
{
  public  PlSqlReferenceBuilder(final AbstractDBObjectProvider  provider)
  {
    super(provider,PlSqlReference.class.getSimpleName());
  }

  /**
   * Build references based on names stored from initial parse.
   * @param reference
   * @throws DBException
   */
  @AbstractDBObjectBuilder.PropertyBuilder("references")
  public void buildReferences(final PlSqlReference reference) throws DBException
  {
    String[] names = reference.getReferenceNames();
    DBObject parent = reference.getParent();
    // With no parent or no stored names the references are left unchanged.
    if ( parent!=null && names!=null && names.length>0 )
    {
      List<DBObjectID> references = PlSqlUtil.findReferences(Arrays.asList(names), getProvider(), parent);
      reference.setReferences(references.toArray(new DBObjectID[references.size()]));
    }
  }


  /**
   * Get source text of datatype if one is available or might be available once referenced objects
   * are built.
   * @param reference
   */
  @AbstractDBObjectBuilder.PropertyBuilder("dataTypeUsage")
  public void buildTypeUsage(final PlSqlReference reference)
  {
    String typeUsageSource = reference.getDataTypeUsageSource();
    if ( typeUsageSource!=null )
    {
      DBObjectProvider provider = getProvider();
      // The nearest PL/SQL source object ancestor gives the schema used to resolve unqualified
      // type names.
      PlSqlSourceObject parent = DBUtil.findParentOfType(reference,PlSqlSourceObject.class);
      Schema defaultSchema = DBUtil.getSchema(parent);
      if ( defaultSchema == null )
      {
        try
        {
          // With no schema from the parent, the provider default is used; if that fails,
          // resolution goes on with null.
          defaultSchema = provider.getDefaultSchema();
        }
        catch ( DBException ignore )
        {
          defaultSchema = null;
        }
      }
      // see if string is parseable as a data type use
      DataTypeUsage usage = DataTypeHelper.getDataTypeUsageForString(provider, defaultSchema,typeUsageSource);
      // if not
      if ( usage==null )
      {
        // look for associated data type
        DataType dataType = provider.getDataType(typeUsageSource);
        // When the text does not parse as a type usage, the default usage of a type with exactly
        // that name is used.
        if ( dataType!=null )
        {
          // and create default usage
          usage  = dataType.createDefaultUsage();
        }
      }
      
      // Null when neither lookup succeeds.
      reference.setDataTypeUsage(usage);
    }
  }
}
