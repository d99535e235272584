package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.property.DerivedPropertyBuilder;

/**
 * Derived property support for PL/SQL source objects that reads their source with a
 * {@link PlSqlInterrogator}, rather than with a parser.
 */
public final class PlSqlDerivedPropertySupport
{
  private PlSqlDerivedPropertySupport()
  {
  }

  /**
   * Builds the parse model of a PL/SQL source object from its source: its name, blocks,
   * subprograms with their parameters, variables, data types, references and comments, and the
   * properties of a trigger or type read from its header.
   */
  public static class PlSqlDerivedPropertyBuilder extends DerivedPropertyBuilder<PlSqlBlock>
  {
    /**
     * The interrogator of the source being built, or of the last one built.
     */
    private PlSqlInterrogator m_interrogator;

    /**
     * @param provider the provider of the objects
     * @param objectType the type of the source objects built, e.g. "PACKAGE"
     */
    public PlSqlDerivedPropertyBuilder(AbstractDBObjectProvider provider, String objectType)
    {
      // objectType names the kind of source object this builder is made for, e.g. "PACKAGE".
      super(provider, objectType);
    }

    /**
     * @return the interrogator of the source being built, or null before the first build
     */
    public PlSqlInterrogator getInterrogator()
    {
      return m_interrogator;
    }

    /**
     * Builds the properties derived from the source of a source object.
     *
     * @param block the source object
     * @return true
     * @throws DBException if the build was cancelled
     */
    @AbstractDBObjectBuilder.PropertyBuilder(value = { "source", "comments", "parameters" }, derived = true)
    public boolean buildSourceProperties(PlSqlBlock block) throws DBException
    {
      // One build fills "source", "comments" and "parameters" together. The parameter is typed as
      // a block, but only source objects can be read, so anything else is rejected here.
      if (!(block instanceof PlSqlSourceObject))
      {
        throw new IllegalArgumentException("block is expected to be a PlSqlSourceObject");
      }
      PlSqlSourceObject source = (PlSqlSourceObject) block;
      // The last interrogator is passed on, so the factory can reuse it when the source has not
      // changed. It is kept so that checkInterruptOrCancel can see whether its reading was
      // stopped.
      m_interrogator = PlSqlInterrogatorFactory.getInterrogator(source, m_interrogator);
      PlSqlDerivedPropertyBuilderImpl impl;
      // Triggers and types read extra header properties. Every other source object gets the
      // general builder.
      if (block instanceof Trigger)
      {
        impl = new TriggerDerivedPropertyBuilder(source, getProvider());
      }
      else if (block instanceof Type)
      {
        impl = new TypeDerivedPropertyBuilder(source, getProvider());
      }
      else
      {
        impl = new PlSqlDerivedPropertyBuilderImpl(source, getProvider());
      }
      impl.buildProperties(this);
      return true;
    }

    @Override
    protected void checkInterruptOrCancel(PlSqlBlock obj) throws CancelledException
    {
      super.checkInterruptOrCancel(obj);
      // An interrogator whose reading was stopped by an interrupt has no tree. The build is ended
      // as cancelled rather than left to carry on without it.
      if (m_interrogator != null && m_interrogator.isCurrentBuildCancelled())
      {
        throw new CancelledException();
      }
    }
  }
}
