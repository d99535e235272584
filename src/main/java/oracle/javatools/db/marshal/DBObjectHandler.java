package oracle.javatools.db.marshal;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.internal.DBCore;

/**
 * Base type of the handlers that write database objects to a format and read them back. Handlers
 * are registered with {@link DBCore} under this type, keyed by the name of their format (e.g.
 * "xml"), and their classes are loaded only when a handler for the format is first asked for.
 */
public abstract class DBObjectHandler
{
  /**
   * Creates the handler registered for a format.
   * @param format the format key, e.g. "xml"
   * @return a new handler, or null if none is registered for the format or it cannot be created
   */
  public static DBObjectHandler getHandler(String format)
  {
    // Returns null rather than throwing when the format has no usable handler, so callers must
    // check the result.
    return DBCore.getInstance().getFactory(DBObjectHandler.class, format);
  }

  /**
   * Writes the objects to the writer.
   * @param objects the objects to write
   * @param writer where to write them
   * @throws IOException if writing fails
   */
  public abstract void write(List<? extends DBObject> objects, Writer writer) throws IOException;

  /**
   * Reads objects written by {@link #write}.
   * @param reader where to read them from
   * @param pro the provider the objects are read for: the IDs read resolve in it
   * @param dfltSchema the default schema for the objects read, may be null; handlers whose
   *        documents give every object's schema do not use it
   * @return the objects, in document order
   * @throws IOException if reading fails or the document cannot be read by this handler
   */
  public List<DBObject> read(Reader reader, DBObjectProvider pro, Schema dfltSchema) throws IOException
  {
    // Adds nothing of its own; subclasses do the reading in readImpl.
    return readImpl(reader, pro, dfltSchema);
  }

  /**
   * Reads only the objects' own information (such as their name, schema and ID), not their
   * entire model.
   * @param reader where to read them from
   * @param pro the provider the objects are read for
   * @param dfltSchema the default schema for the objects read, as for {@link #read}
   * @return the objects, holding only their own information
   * @throws IOException if reading fails
   * @throws PartialParseUnsupportedException if the document can only be read in full
   */
  public List<DBObject> readInfo(Reader reader, DBObjectProvider pro, Schema dfltSchema)
    throws IOException, PartialParseUnsupportedException
  {
    return readInfoImpl(reader, pro, dfltSchema);
  }

  /**
   * Reads the IDs by which the document's objects refer to other objects, without building the
   * objects.
   * @param reader where to read them from
   * @param pro the provider the IDs resolve in
   * @param rootSchema the schema the document's objects belong to, may be null
   * @return the IDs found
   * @throws IOException if reading fails
   * @throws PartialParseUnsupportedException if the handler cannot read only the IDs
   */
  public UnmarshalledIDs readIDs(Reader reader, DBObjectProvider pro, Schema rootSchema)
    throws IOException, PartialParseUnsupportedException
  {
    // A fresh result for each call, so IDs from earlier reads never mix in. If readIDsImpl fails
    // part-way, nothing is returned.
    UnmarshalledIDs ids = new UnmarshalledIDs();
    readIDsImpl(ids, reader, pro, rootSchema);
    return ids;
  }

  /**
   * Does the work of {@link #read}.
   */
  protected abstract List<DBObject> readImpl(Reader reader, DBObjectProvider pro, Schema dfltSchema)
    throws IOException;

  /**
   * Does the work of {@link #readInfo}.
   */
  protected abstract List<DBObject> readInfoImpl(Reader reader, DBObjectProvider pro, Schema dfltSchema)
    throws IOException, PartialParseUnsupportedException;

  /**
   * Does the work of {@link #readIDs}, adding what it finds to the given IDs.
   */
  protected abstract void readIDsImpl(UnmarshalledIDs ids, Reader reader, DBObjectProvider pro,
                                      Schema rootSchema)
    throws IOException, PartialParseUnsupportedException;
}
