/*
 * Stand-in for oracle.dbtools.plugin.api.json.JSONReader of the maker's plugin API (outside code):
 * reads a JSON text token by token. Only what the library calls.
 */
package oracle.dbtools.plugin.api.json;

import java.io.IOException;

/**
 * Reads a JSON text as a stream of {@link JSONToken}s.
 */
public interface JSONReader extends AutoCloseable
{
  /**
   * @return true if another token follows
   * @throws IOException if the text is not well-formed JSON
   */
  boolean hasNext() throws IOException;

  /**
   * @return the next token
   * @throws IOException if the text is not well-formed JSON
   * @throws java.util.NoSuchElementException if no token follows
   */
  JSONToken next() throws IOException;

  @Override
  void close() throws IOException;
}
