package oracle.javatools.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.plsql.PackageBody;
import oracle.javatools.db.plsql.PlSqlCodeFragment;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.TypeBody;
import oracle.javatools.db.plsql.parser.FunctionBuilder;
import oracle.javatools.db.plsql.parser.PlSqlFragmentBuilder;
import oracle.javatools.db.plsql.parser.PlSqlReferenceBuilder;
import oracle.javatools.db.plsql.parser.PlSqlSourceObjectBuilder;
import oracle.javatools.db.plsql.parser.PlSqlSpecAndBodyBuilder;
import oracle.javatools.db.plsql.parser.TriggerBuilder;
import oracle.javatools.db.plsql.parser.TypeBuilder;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.PropertyInitializer;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.sql.BaseSqlAliasExpander;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLDerivedPropertySupport;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.db.sql.SqlAliasExpander;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.db.validators.ColumnValidator;
import oracle.javatools.db.validators.ConstraintValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.DataTypeUsageValidator;
import oracle.javatools.db.validators.IndexValidator;
import oracle.javatools.db.validators.SchemaValidator;
import oracle.javatools.db.validators.TableValidator;

/** This is an abstract base class for DatabaseDescriptor implementations.
 *  It provides basic functionality used by most DatabaseDescriptor implementations that
 *  can be overridden to adapt to special database capabilities. 
 */
public abstract class BaseDatabaseDescriptor extends DatabaseDescriptor
{
	/**
   * Creates a descriptor for the given Database class.
   */
  protected BaseDatabaseDescriptor(Class <? extends Database> db) {
  	super(db);
  }
  
  /**
   * Creates/retrieves a Logger bound to the descriptor
   * 
   * @return logger instance
   */
  protected Logger getLogger()
  {
    return DBLog.getLogger(this);
  }

	/** Returns the validators for the given object provider: those registered in
	 *  oracle.javatools.db.extension.DBObjectRegistry when it is active, plus the
	 *  base validators for schemas, indexes, constraints, columns, data type usages and tables. */
	public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
	{
		Map<String, DBObjectValidator> validators;
		if (DBObjectRegistry.isActive())
		{
		  // The registry's map is written to directly by the puts below, not copied.
		  validators = DBObjectRegistry.getInstance().getValidators(getDatabaseType(), getDatabaseVersion(), provider);
		}
		else
		{
			validators = new HashMap<String, DBObjectValidator>();
		}
		// These puts run after the registry lookup, so they replace any registry validator stored
		// under the same keys.
		validators.put("SCHEMA", new SchemaValidator(provider));
    validators.put("INDEX", new IndexValidator(provider));
    validators.put("CONSTRAINT", new ConstraintValidator<>(provider));
    validators.put("COLUMN", new ColumnValidator(provider));
    validators.put("DataTypeUsage", new DataTypeUsageValidator(provider));
    validators.put("TABLE", new TableValidator<>(provider));
		return validators;
	}

	/** Returns the property initializers used to initialize objects of this database type. */
	public List<PropertyInitializer> getPropertyInitializers(DBObjectProvider provider)
	{
		List<PropertyInitializer> list = new ArrayList<PropertyInitializer>();
		list.add(new BasePropertyInitializer(provider));
		return list;
	}
	/** Returns the update processors for this database type. */
	public List<UpdateProcessor> getUpdateProcessors()
	{
		List<UpdateProcessor> list = new ArrayList<UpdateProcessor>();
		//The template expander
		list.add(new TemplateExpander());
		return list;
	}

	/** Generates the SqlAliasExpander used for the given schema.
		* @return a new SqlAliasExpander using the given schema */
	public SqlAliasExpander getSqlAliasExpander(DBObjectProvider provider, Schema schema)
	{
	  return new BaseSqlAliasExpander(provider, schema);
	}

	/** This method returns the correct DerivedPropertyBuilder for the given object type. */
  public DerivedPropertyBuilder getDerivedPropertyBuilder(Class <? extends AbstractBuildableObject> cls, DBObjectProvider provider)
  {
    // A builder from the superclass always wins; the type checks below run only when it returns
    // null.
    DerivedPropertyBuilder ret = super.getDerivedPropertyBuilder(cls, provider);
    if (ret == null)
    {
  		// The first matching branch wins, so branch order decides which builder a class gets when
  		// it implements several of these types.
  		if (CheckConstraint.class.isAssignableFrom(cls))
      {
      	ret = SQLDerivedPropertySupport.createCheckConstraintBuilder(provider);
      }
      else if (Column.class.isAssignableFrom(cls))
      {
      	// Only columns that have the virtual expression property get a builder.
      	if (provider.getPropertyManager().findPropertyInfo(cls, "virtualExpressionSource") != null)
      	{
      	  ret = SQLDerivedPropertySupport.createVirtualExpressionBuilder(provider);
      	}
      }
      else if (IndexObject.class.isAssignableFrom(cls))
      {
      	ret = SQLDerivedPropertySupport.createIndexExpressionBuilder(provider);
      }
      else if (SQLQuery.class.isAssignableFrom(cls))
      {
    	  SQLQueryBuilder b = getSQLQueryBuilderFactory().createSQLQueryBuilder(provider);
    	  // A query builder that does not also build derived properties leaves the result null.
    	  if (b instanceof DerivedPropertyBuilder)
    	  {
    	  	ret = (DerivedPropertyBuilder) b;
    	  }
      }
      else if (SynonymUsage.class.isAssignableFrom(cls))
      {
      	// This and the later branches cast the provider, so a provider that is not an
      	// AbstractDBObjectProvider throws ClassCastException here.
      	ret = new SQLDerivedPropertySupport.SynonymUsageBuilder((AbstractDBObjectProvider) provider);
      }
      else if (Relation.class.isAssignableFrom(cls) && SQLQueryOwner.class.isAssignableFrom(cls))
      {
      	ret = new SQLDerivedPropertySupport.SQLQueryColumnsBuilder((AbstractDBObjectProvider) provider, Metadata.getType(cls));
      }
      else if (oracle.javatools.db.plsql.Function.class.isAssignableFrom(cls))
      {
      	ret = new FunctionBuilder((AbstractDBObjectProvider) provider);
      }
      else if (oracle.javatools.db.plsql.Procedure.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlSourceObjectBuilder<>((AbstractDBObjectProvider) provider, "PROCEDURE");
      }
      else if (oracle.javatools.db.plsql.Trigger.class.isAssignableFrom(cls))
      {
      	ret = new TriggerBuilder((AbstractDBObjectProvider) provider);
      }
      else if (oracle.javatools.db.plsql.Package.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlSpecAndBodyBuilder<>((AbstractDBObjectProvider) provider, "PACKAGE");
      }
      else if (PackageBody.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlSpecAndBodyBuilder<>((AbstractDBObjectProvider) provider, "PACKAGE BODY");
      }
      else if (Type.class.isAssignableFrom(cls))
      {
      	ret = new TypeBuilder((AbstractDBObjectProvider) provider);
      }
      else if (TypeBody.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlSpecAndBodyBuilder<>((AbstractDBObjectProvider) provider, "TYPE BODY");
      }
      else if (PlSqlReference.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlReferenceBuilder((AbstractDBObjectProvider) provider);
      }
      else if (PlSqlCodeFragment.class.isAssignableFrom(cls))
      {
      	ret = new PlSqlFragmentBuilder<>((AbstractDBObjectProvider) provider, Metadata.getType(cls));
      }
    }
    // Null when no branch matches.
    return ret;
  }

	// -------------- private and inner classes -----------------------------------------------
  private static class BasePropertyInitializer extends PropertyInitializer
  {
		// The properties that get initialized.
		private static String[] s_names = new String[] { "name" };

		// Whether to convert names to lower case.
		private final boolean m_lower;

		BasePropertyInitializer(DBObjectProvider provider)
		{
			super(provider);
			// case policy 1 means names are lower case
			m_lower = getProvider().getDescriptor().getCasePolicy() == DatabaseDescriptor.CASE_LOWER;
		}

		/**
		 * Returns the names of the properties initialized here.
		 * @param dbObjectClass the object class
		 * @return the initialized property names
		 */
		public String[] getPropertyNames(Class<? extends DBObject> dbObjectClass)
		{
			// The same array is returned for every object class.
			return s_names;
		}

		/**
		 * Returns a default unique name for a new object without a name,
		 * or vetoes the initialization.
		 */
		public Object getPropertyInitialValue(DBObject obj, String name) throws InitializationVeto
		{
			Object ret = null;
			String type;
			if ("name".equals(name))
			{
				// An object that already has a name is vetoed, so an existing name is never
				// overwritten.
				if (obj.getName() != null)
				{
				  throw new InitializationVeto();
				}
				DBObjectProvider provider = getProvider();
				type = obj.getType();
				boolean namespaced;
				boolean initialize;
				DBObject schema;
				if (provider.supportsObjectType(type))
				{
				  initialize = true;
				  schema = DBUtil.getSchema(obj);
				  // Schema objects are made unique only when they have a schema; other supported
				  // objects always are.
				  namespaced = (obj instanceof SchemaObject) ? schema != null : true;
				}
				else
				{
					// For unsupported types the parent stands in as the scope, and a missing
					// validator both disables uniqueness and vetoes initialization.
					schema = obj.getParent();
					DBObjectValidator validator = ((AbstractDBObjectProvider)provider).getValidatorForType(type);
					namespaced = (validator != null) && (validator.getNamespaceType() != DBObjectValidator.NamespaceType.NONE);
					initialize = (validator != null) && (validator.initializeWithDefaultName());
				}
				if (!initialize)
				{
					throw new InitializationVeto();
				}
				else if (obj instanceof MaterializedView)
				{
					type = "MVIEW";
				}
				else
				{
					// For example "PACKAGE BODY" becomes "PACKAGE_BODY".
					type = type.replaceAll(" ", "_");
				}
				if (obj instanceof Index && (obj.getParent() instanceof Table))
				{
					// An index on a table named EMP gets "EMP_INDEX1".
					ret = obj.getParent().getName() + "_" + type + "1";
				}
				else
				{
					ret = type + "1";
				}
				if (m_lower)
				{
					// Lowering happens after the table prefix is added, so "EMP_INDEX1" becomes
					// "emp_index1".
					ret = ((String) ret).toLowerCase();
				}
				if (namespaced)
				{
					// The unrewritten type is passed here, not "MVIEW" or the underscored form.
					// Without namespacing the plain "TYPE1" form is returned as is.
					ret = provider.getUniqueName(obj.getType(), schema, (String) ret);
				}
			}
			// Null for any property other than "name".
			return ret;
		}
	}

}
