package oracle.javatools.db.ddl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;

/**
 * A {@link TokenDDLGenerator} whose templates come from .properties resources: each entry is a
 * template under its key. The resources are read in the order given, so a later one adds
 * templates to the earlier ones and replaces those under the same keys.
 *
 * @param <T> the kind of the statements
 */
public abstract class BundleDDLGenerator<T extends DDLType<T>> extends TokenDDLGenerator<T>
{
  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   * @param bundles the names of the resources, as for {@link Class#getResourceAsStream} of this
   *   generator's class (a name without a leading "/" is in the class's package)
   * @throws IllegalStateException if a resource is missing or cannot be read
   */
  protected BundleDDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider,
                               String... bundles)
  {
    super(databaseClass, provider);
    for (String bundle : bundles)
    {
      Properties props = new Properties();
      // getClass() is the runtime subclass, so a name without a leading "/" resolves in the
      // subclass's package, not in this one.
      try (InputStream in = getClass().getResourceAsStream(bundle))
      {
        if (in == null)
        {
          // This is not an IOException, so the catch below lets it pass straight out of the
          // constructor.
          throw new IllegalStateException("No DDL bundle " + bundle + " for " + getClass().getName());
        }
        props.load(in);
      }
      catch (IOException e)
      {
        throw new IllegalStateException("Cannot read DDL bundle " + bundle + ": " + e.getMessage(), e);
      }
      // Keys within one resource are unique. Across resources, a later addSyntax for the same key
      // replaces the earlier template.
      for (String key : props.stringPropertyNames())
      {
        addSyntax(key, props.getProperty(key));
      }
    }
  }
}
