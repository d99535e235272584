/*
 * Stand-in for oracle.dbtools.plugin.api.json.JSONStreams of the maker's plugin API (outside code),
 * the service found through java.util.ServiceLoader that opens JSON readers. It is also its own
 * provider (named in src/main/resources/META-INF/services/oracle.dbtools.plugin.api.json.JSONStreams)
 * and hands the reading on to the streaming parser of com.fasterxml.jackson.core:jackson-core.
 * Only what the library calls.
 */
package oracle.dbtools.plugin.api.json;

import java.io.IOException;
import java.util.NoSuchElementException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Opens readers of JSON texts.
 */
public class JSONStreams
{
  private static final JsonFactory FACTORY = new JsonFactory();

  /**
   * Opens a reader of a JSON text.
   * @param text the JSON text
   * @return the reader, to be closed after use
   * @throws IOException if the reader cannot be opened
   */
  public JSONReader jsonReader(String text) throws IOException
  {
    final JsonParser parser = FACTORY.createParser(text);
    return new JSONReader()
    {
      private JsonToken m_next;

      @Override
      public boolean hasNext() throws IOException
      {
        if (m_next == null)
        {
          m_next = parser.nextToken();
        }
        return m_next != null;
      }

      @Override
      public JSONToken next() throws IOException
      {
        if (!hasNext())
        {
          throw new NoSuchElementException();
        }
        JsonToken token = m_next;
        m_next = null;
        switch (token)
        {
          case START_OBJECT:
            return new JSONToken(JSONToken.Type.START_OBJECT, null);
          case END_OBJECT:
            return new JSONToken(JSONToken.Type.END_OBJECT, null);
          case START_ARRAY:
            return new JSONToken(JSONToken.Type.START_ARRAY, null);
          case END_ARRAY:
            return new JSONToken(JSONToken.Type.END_ARRAY, null);
          case FIELD_NAME:
            return new JSONToken(JSONToken.Type.PROPERTY_NAME, parser.currentName());
          case VALUE_STRING:
            return new JSONToken(JSONToken.Type.STRING_VALUE, parser.getText());
          case VALUE_NUMBER_INT:
          case VALUE_NUMBER_FLOAT:
            return new JSONToken(JSONToken.Type.NUMERIC_VALUE, parser.getNumberValue());
          case VALUE_TRUE:
          case VALUE_FALSE:
            return new JSONToken(JSONToken.Type.BOOLEAN_VALUE, parser.getBooleanValue());
          case VALUE_NULL:
            return new JSONToken(JSONToken.Type.NULL_VALUE, null);
          default:
            throw new IOException("Unexpected JSON token " + token);
        }
      }

      @Override
      public void close() throws IOException
      {
        parser.close();
      }
    };
  }
}
