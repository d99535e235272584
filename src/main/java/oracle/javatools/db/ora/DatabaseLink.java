package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A database link: a connection from this database to another, named by its host (a connect
 * string). It connects as the current user or as a given user; a shared link also authenticates
 * with a user of its own. Passwords are kept in plain text, or in the ciphered form the data
 * dictionary gives them (the "X" properties). A public link is in the PUBLIC schema.
 */
public class DatabaseLink extends AbstractSchemaObject
{
  /** Type string for database links. */
  public static final String TYPE = "DATABASE LINK";

  private String m_host;
  /**
   * A Boolean, so "not given" (null) stays distinct from connecting as the link's own user
   * (false).
   */
  private Boolean m_connectToUser;
  private String m_username;
  private String m_password;
  /**
   * The plain and X forms are held side by side; setting one never changes the other.
   */
  private String m_passwordX;
  private boolean m_shared;
  /**
   * The authentication user and passwords belong to shared links, but their setters do not look at
   * m_shared.
   */
  private String m_authentificationUsername;
  private String m_authentificationPassword;
  private String m_authentificationPasswordX;
  /**
   * Only a flag; the schema the link lives in is held by the superclass.
   */
  private boolean m_public;
  /**
   * Kept as the dictionary's text and never parsed, so equalsImpl compares it as a string.
   */
  private String m_created;

  /**
   * Creates a database link without a name, for reflection.
   */
  public DatabaseLink()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // Every field is copied here. A field added to the class must be added here and to equalsImpl
    // too, or copies and comparisons will miss it.
    super.copyToImpl(target, parent, policy);
    DatabaseLink copy = (DatabaseLink) target;
    // All the fields are Strings, Booleans or primitives, so plain assignment leaves nothing
    // mutable shared between the copy and this link.
    copy.m_host = m_host;
    copy.m_connectToUser = m_connectToUser;
    copy.m_username = m_username;
    copy.m_password = m_password;
    copy.m_passwordX = m_passwordX;
    copy.m_shared = m_shared;
    copy.m_authentificationUsername = m_authentificationUsername;
    copy.m_authentificationPassword = m_authentificationPassword;
    copy.m_authentificationPasswordX = m_authentificationPasswordX;
    copy.m_public = m_public;
    copy.m_created = m_created;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Assumes object is a DatabaseLink; any other class throws ClassCastException.
    DatabaseLink other = (DatabaseLink) object;
    // Stored passwords take part in equality. A link holding only the plain form and one holding
    // only the X form of the same password are not equal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_host, other.m_host) &&
      ModelUtil.areEqual(m_connectToUser, other.m_connectToUser) &&
      ModelUtil.areEqual(m_username, other.m_username) &&
      ModelUtil.areEqual(m_password, other.m_password) &&
      ModelUtil.areEqual(m_passwordX, other.m_passwordX) &&
      m_shared == other.m_shared &&
      ModelUtil.areEqual(m_authentificationUsername, other.m_authentificationUsername) &&
      ModelUtil.areEqual(m_authentificationPassword, other.m_authentificationPassword) &&
      ModelUtil.areEqual(m_authentificationPasswordX, other.m_authentificationPasswordX) &&
      m_public == other.m_public &&
      ModelUtil.areEqual(m_created, other.m_created);
  }

  /**
   * @return the connect string of the remote database, or null
   */
  public String getHost()
  {
    checkInit();
    return m_host;
  }

  /**
   * @param host the connect string of the remote database
   */
  public void setHost(String host)
  {
    checkInit();
    m_host = host;
  }

  /**
   * @return true if the link connects as the current user, false if as its own user, null when
   *   not given
   */
  public Boolean getConnectToUser()
  {
    checkInit();
    return m_connectToUser;
  }

  /**
   * @param connectToUser true to connect as the current user, false as the link's user
   */
  public void setConnectToUser(Boolean connectToUser)
  {
    checkInit();
    m_connectToUser = connectToUser;
  }

  /**
   * @return the user the link connects as, or null
   */
  public String getUsername()
  {
    checkInit();
    return m_username;
  }

  /**
   * @param username the user the link connects as
   */
  public void setUsername(String username)
  {
    checkInit();
    m_username = username;
  }

  /**
   * @return the plain password of the link's user, or null
   */
  public String getPassword()
  {
    checkInit();
    return m_password;
  }

  /**
   * @param password the plain password of the link's user
   */
  public void setPassword(String password)
  {
    checkInit();
    m_password = password;
  }

  /**
   * @return the ciphered password of the link's user, as the dictionary keeps it, or null
   */
  public String getPasswordX()
  {
    checkInit();
    return m_passwordX;
  }

  /**
   * @param passwordX the ciphered password of the link's user
   */
  public void setPasswordX(String passwordX)
  {
    checkInit();
    m_passwordX = passwordX;
  }

  /**
   * @return true for a shared link
   */
  public boolean isShared()
  {
    checkInit();
    return m_shared;
  }

  /**
   * @param shared true for a shared link
   */
  public void setShared(boolean shared)
  {
    checkInit();
    m_shared = shared;
  }

  /**
   * @return the user a shared link authenticates as on the remote database, or null
   */
  public String getAuthentificationUsername()
  {
    checkInit();
    return m_authentificationUsername;
  }

  /**
   * @param username the user a shared link authenticates as
   */
  public void setAuthentificationUsername(String username)
  {
    checkInit();
    m_authentificationUsername = username;
  }

  /**
   * @return the plain password a shared link authenticates with, or null
   */
  public String getAuthentificationPassword()
  {
    checkInit();
    return m_authentificationPassword;
  }

  /**
   * @param password the plain password a shared link authenticates with
   */
  public void setAuthentificationPassword(String password)
  {
    checkInit();
    m_authentificationPassword = password;
  }

  /**
   * @return the ciphered password a shared link authenticates with, or null
   */
  public String getAuthentificationPasswordX()
  {
    checkInit();
    return m_authentificationPasswordX;
  }

  /**
   * @param passwordX the ciphered password a shared link authenticates with
   */
  public void setAuthentificationPasswordX(String passwordX)
  {
    checkInit();
    m_authentificationPasswordX = passwordX;
  }

  /**
   * @return true for a public link
   */
  public boolean isPublic()
  {
    checkInit();
    return m_public;
  }

  /**
   * @param isPublic true for a public link
   */
  public void setPublic(boolean isPublic)
  {
    checkInit();
    m_public = isPublic;
  }

  /**
   * @return when the link was created, as the dictionary gives it, or null
   */
  public String getCreated()
  {
    checkInit();
    return m_created;
  }

  /**
   * @param created when the link was created
   */
  public void setCreated(String created)
  {
    checkInit();
    m_created = created;
  }
}
