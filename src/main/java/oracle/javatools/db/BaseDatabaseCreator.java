package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.util.ModelUtil;

/** This is an abstract base class for DatabaseFactory.DatabaseCreator implementations.
 */
public abstract class BaseDatabaseCreator extends oracle.javatools.db.DatabaseFactory.DatabaseCreator
{
	/** Registers the data types of the given Database class and, if a label is given,
	 *  registers the database with the DatabaseRegistry.
	 *  @param db the Database class to register
	 *  @param dbLabel a human readable short description of the database, may be <code>null</code>
	 *  @param reg The DataTypeRegisterer that contains the dataTypes supported by the Provider,
	 *         may be <code>null</code>
	 */
	@Deprecated
	protected void registerProviderClass(Class <? extends Database> db, String dbLabel, DataTypeRegistry.Registerer reg)
	{
		// A null registerer skips only data type registration; the label step below still runs.
		if (reg != null)
		{
	    DataTypeRegistry.getInstance().registerProvider(reg, db);
		}
		if (ModelUtil.hasLength(dbLabel))
		{
		  DatabaseDescriptor pdi = getDatabaseDescriptorImpl(db);
		  // Nothing reaches the DatabaseRegistry without a non-empty label and a descriptor for
		  // the class.
		  if (pdi != null)
		  {		  
		    // The creator's own class name and class loader are recorded alongside the Database
		    // class name.
		    DatabaseRegistry.getInstance().registerDatabase(pdi.getDatabaseType(), pdi.getDatabaseVersion(), dbLabel, db.getName(), getClass().getName(), getClass().getClassLoader());
			}
		}
	}

}
