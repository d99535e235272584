package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import oracle.javatools.db.DBLog;
import oracle.javatools.db.Schema;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.PropertyAction;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleConnection;

/**
 * creates features and determines capabilities of database objects
 */
public class Oracle8i extends Oracle8
{
  private static final String    DBA                 = "DBA";

  private static final String    CREATE_PRIV         = "CREATE {0}";

  private static final String    CREATE_ANY_PRIV     = "CREATE ANY {0}";

  private static final String    CREATE_PUBLIC_PRIV  = "CREATE PUBLIC {0}";

  private static final String    ALTER_ANY_PRIV      = "ALTER ANY {0}";

  private static final String    ALTER_PUBLIC_PRIV   = "ALTER PUBLIC {0}";

  private static final String    ALTER_PRIV          = "ALTER {0}";

  private static final String    DROP_ANY_PRIV       = "DROP ANY {0}";

  private static final String    DROP_PUBLIC_PRIV    = "DROP PUBLIC {0}";

  /**
   * The session time zone is set as soon as the connection is an OracleConnection.
   */
  Oracle8i(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
    if(connection instanceof OracleConnection){
      initOC((OracleConnection) connection);
    }
  }

  /**
   * register features supported by 8i 
   */
  @Override
  protected void registerBuilders()
  {
    super.registerBuilders();

    // The Java builders are registered only when supportsJava is true; the XE subclasses turn this
    // off.
    if(supportsJava())
    {
      registerBuilder("JAVA SOURCE", new JavaSourceBuilder(this));
      registerBuilder("JAVA CLASS",
        new JavaBinaryBuilder(this, "JAVA CLASS"));
      registerBuilder("JAVA RESOURCE", new JavaBinaryBuilder(this,
        "JAVA RESOURCE"));
    }

    registerBuilder("MATERIALIZED VIEW", new MaterializedViewBuilder(this));
    registerBuilder("MATERIALIZED VIEW LOG",
      new MaterializedViewLogBuilder(this));
    registerBuilder("DATABASE LINK", new DatabaseLinkBuilder(this));
  }

  @Override
  public boolean supportsJava()
  {
    return true;
  }

  /*
   * (non-Javadoc)
   * @see oracle.javatools.db.Database#hasSystemPrivilege(java.lang.String,
   *      oracle.javatools.db.Schema, java.lang.String)
   */
  @Override
  public boolean hasSystemPrivilege(String objectTypeString, Schema schema,
    String permission)
  {
    // Related types share one privilege name; for example PACKAGE and FUNCTION both check
    // PROCEDURE privileges.
    String normalizedObjectTypeString = objectTypeString;
    // Before version 100 the materialized view privilege is SNAPSHOT, and the other mappings are
    // skipped.
    if (!"MATERIALIZED VIEW".equals(objectTypeString)
      || getDatabaseVersion() >= 100)
    {
      if ("PACKAGE".equals(objectTypeString)
        || "PACKAGE BODY".equals(objectTypeString)
        || "FUNCTION".equals(objectTypeString))
      {
        normalizedObjectTypeString = "PROCEDURE";
      }
      else if ("TYPE BODY".equals(objectTypeString))
      {
        normalizedObjectTypeString = "TYPE";
      }
      else if ("MATERIALIZED VIEW LOG".equals(objectTypeString))
      {
        normalizedObjectTypeString = "TABLE";
      }
      else if ("SCHEMA".equals(objectTypeString))
      {
        normalizedObjectTypeString = "USER";
      }
    }
    else
    {
      // older versions name the privilege SNAPSHOT
      normalizedObjectTypeString = "SNAPSHOT";
    }
    // is it in the object registry
    if (DBObjectRegistry.isExtensionType(normalizedObjectTypeString,
      "Oracle Database", getDatabaseVersion()))
    {
      return true;
    }

    boolean hasPrivilege = false;

    Object[] objects = { normalizedObjectTypeString };

    if (ModelUtil.areEqual("CREATE", permission))
    {
      // for create, we do the rules of
      // - CAN CREATE SELF
      // - CAN CREATE ANY
      // - CAN CREATE PUBLIC
      // but some object types are allowed outright
      if ("INDEX".equals(objectTypeString)
        && (schema == null || isCurrentUser(schema)))
      {
        // an index in the user's own schema needs no system privilege
        return true;
      }
      else if ("XML SCHEMA".equals(objectTypeString))
      {
        return true;
      }
      else
      {
        // the create any privilege covers every schema
        hasPrivilege = hasPrivilege(MessageFormat.format(CREATE_ANY_PRIV,
          objects));
        // Without CREATE ANY, another user's schema is allowed only for PUBLIC, through CREATE
        // PUBLIC; one's own schema needs the plain CREATE privilege.
        if (!hasPrivilege)
          if (schema != null && !isCurrentUser(schema))
          {
            // another user's schema: only PUBLIC has a further privilege
            if (schema != null && isPublicSchema(schema))
            {
              hasPrivilege = hasPrivilege(MessageFormat.format(
                CREATE_PUBLIC_PRIV, objects));
            }
          }
          else
          {
            // own schema
            hasPrivilege = hasPrivilege(MessageFormat.format(CREATE_PRIV,
              objects));
          }
        return hasPrivilege;
      }
    }
    else if (ModelUtil.areEqual("MODIFY", permission))
    {
      // we use the CREATE rules and apply that as we want
      // - CAN ALTER SELF
      // - CAN ALTER ANY
      // - CAN ALTER PUBLIC
      if (Metadata.getInstance().isSchemaObject(objectTypeString))
        if (!isCurrentUser(schema))
        {
          // without ALTER support the object is dropped and created again,
          // so DELETE and CREATE are both needed
          if(getPropertyManager().supportsAction(objectTypeString, PropertyAction.Type.ALTER)) {
             hasPrivilege = hasPrivilege(MessageFormat.format(isPublicSchema(schema) ? ALTER_PUBLIC_PRIV :
                    ALTER_ANY_PRIV, objects));
          } else {
             // This recursion checks the same object type under DELETE and CREATE.
             hasPrivilege = hasSystemPrivilege(objectTypeString, schema, "DELETE") && 
                            hasSystemPrivilege(objectTypeString, schema, "CREATE");  
          }
        }
        else
        {
          // alter in the same schema as the model
          hasPrivilege = true;
        }
      else
      {
        hasPrivilege = hasPrivilege(MessageFormat.format(ALTER_PRIV, objects));
        if (hasPrivilege && "TABLESPACE".equals(objectTypeString))
        {
          hasPrivilege = hasRole(DBA);
        }
      }
      return hasPrivilege;
    }
    else if (ModelUtil.areEqual("DELETE", permission))
    {
      // we use the CREATE rules and apply that as we want
      // - CAN DELETE SELF
      // - CAN DELETE ANY
      // - CAN DELETE PUBLIC
      if ("SCHEMA".equals(objectTypeString))
      {
        // A user cannot drop their own schema or PUBLIC.
        return !isCurrentUser(schema) && !isPublicSchema(schema)
          && hasPrivilege("DROP USER");
      }
      if ("TABLESPACE".equals(objectTypeString))
      {
        return hasPrivilege("DROP TABLESPACE");
      }
      hasPrivilege = true;
      // In the user's own schema, a drop is always allowed; otherwise DROP PUBLIC is tried and
      // then DROP ANY.
      if (!isCurrentUser(schema))
      {
        hasPrivilege = false;
        if (isPublicSchema(schema))
        {
          // try to use the PUBLIC privileges
          hasPrivilege = hasPrivilege(MessageFormat.format(DROP_PUBLIC_PRIV,
            objects));
        }
        if (!hasPrivilege)
        {
          // try to use the DROP ANY privilege , if they have that, it doesn't
          // matter
          hasPrivilege = hasPrivilege(MessageFormat.format(DROP_ANY_PRIV,
            objects));
        }
      }
      return hasPrivilege;
    }

    // Permissions other than CREATE, MODIFY and DELETE go to the superclass.
    return super.hasSystemPrivilege(objectTypeString, schema, permission);
  }

  /**
   * Initialize an Oracle connection with an appropriate time zone setting.
   * @param oc the OracleConnection to be initialized
   */
  static void initOC(OracleConnection oc) {
    // Runs only when no session time zone is set, so an existing setting is kept.
    if(oc.getSessionTimeZone()==null) {
      boolean success=false;
      TimeZone defaultTimeZone=TimeZone.getDefault();
      // When there is no default zone, America/Los_Angeles is used as the name.
      String tzName=defaultTimeZone!=null?defaultTimeZone.getID():"America/Los_Angeles";
      try {
        oc.setSessionTimeZone(tzName);
        success=true;
      } catch(SQLException e) {
        // fall back to the GMT offset below
      } catch(IllegalArgumentException e) {
        // ZoneInfo doesn't know this time zone name
        success=true;
      }
      if(!success) {
        // try using GMT offset plus DST bias
        Calendar c=defaultTimeZone!=null?
                   Calendar.getInstance(defaultTimeZone):
                   Calendar.getInstance();
        // The offset is in minutes, including daylight saving time. For example, -5h with 1h DST
        // gives -240, formatted as -04:00.
        int gmtOffset=(c.get(c.ZONE_OFFSET)+c.get(c.DST_OFFSET))/(1000*60);
        String tzOffset=
                MessageFormat.format("{0,number,00}:{1,number,00}", new Integer(gmtOffset/60),
                                     new Integer(Math.abs(gmtOffset%60)));
        try {
          oc.setSessionTimeZone(tzOffset);
        } catch(SQLException e) {
          DBLog.getLogger(Oracle8i.class)
              .log(Level.WARNING, "Error setting Session TimeZone to either {0} or {1}: {2}",
                   new Object[] { tzName, tzOffset, e.getMessage() });
        } catch(IllegalArgumentException e) {
          // ZoneInfo doesn't know the offset
        }
      }
    }
  }
}
