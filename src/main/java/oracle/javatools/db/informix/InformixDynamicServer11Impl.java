package oracle.javatools.db.informix;

import java.sql.Connection;

/**
 * An Informix Dynamic Server 11 database: read as version 10 is, described by
 * {@link InformixDynamicServer11Descriptor}.
 */
public class InformixDynamicServer11Impl extends InformixDynamicServerImpl implements InformixDynamicServer11
{
  /**
   * @param name the name of the connection
   * @param user the user the connection is logged in as
   * @param connection the connection
   */
  protected InformixDynamicServer11Impl(String name, String user, Connection connection)
  {
    // Nothing is overridden: reading and changing objects all come from the base class, so this
    // class only marks version 11.
    super(name, user, connection);
  }
}
