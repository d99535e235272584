/*
 * Stand-in for the maker's JDBC driver class oracle.sql.CharacterSet, which is not available here.
 * Only the members this library calls: the charset constants (looked up by reflection from an
 * NLS character set name plus "_CHARSET"), make, isUnknown and convert. Each Oracle character set
 * is handed to the JDK charset that encodes the same way.
 */
package oracle.sql;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * An Oracle database character set, identified by its NLS character set id.
 */
public class CharacterSet
{
  public static final int US7ASCII_CHARSET = 1;
  public static final int WE8ISO8859P1_CHARSET = 31;
  public static final int EE8ISO8859P2_CHARSET = 32;
  public static final int WE8ISO8859P15_CHARSET = 46;
  public static final int EE8MSWIN1250_CHARSET = 170;
  public static final int CL8MSWIN1251_CHARSET = 171;
  public static final int WE8MSWIN1252_CHARSET = 178;
  public static final int JA16EUC_CHARSET = 830;
  public static final int JA16SJIS_CHARSET = 832;
  public static final int KO16MSWIN949_CHARSET = 846;
  public static final int ZHS16GBK_CHARSET = 852;
  public static final int ZHT16BIG5_CHARSET = 865;
  public static final int UTF8_CHARSET = 871;
  public static final int AL32UTF8_CHARSET = 873;
  public static final int AL16UTF16_CHARSET = 2000;

  /** The JDK charset of each Oracle character set id. */
  private static final Map<Integer, String> JAVA_NAMES = new HashMap<Integer, String>();
  static
  {
    JAVA_NAMES.put(US7ASCII_CHARSET, "US-ASCII");
    JAVA_NAMES.put(WE8ISO8859P1_CHARSET, "ISO-8859-1");
    JAVA_NAMES.put(EE8ISO8859P2_CHARSET, "ISO-8859-2");
    JAVA_NAMES.put(WE8ISO8859P15_CHARSET, "ISO-8859-15");
    JAVA_NAMES.put(EE8MSWIN1250_CHARSET, "windows-1250");
    JAVA_NAMES.put(CL8MSWIN1251_CHARSET, "windows-1251");
    JAVA_NAMES.put(WE8MSWIN1252_CHARSET, "windows-1252");
    JAVA_NAMES.put(JA16EUC_CHARSET, "EUC-JP");
    JAVA_NAMES.put(JA16SJIS_CHARSET, "Shift_JIS");
    JAVA_NAMES.put(KO16MSWIN949_CHARSET, "x-windows-949");
    JAVA_NAMES.put(ZHS16GBK_CHARSET, "GBK");
    JAVA_NAMES.put(ZHT16BIG5_CHARSET, "Big5");
    // UTF8 is the older Oracle UTF-8 (CESU-8); for the length of text in the BMP they agree
    JAVA_NAMES.put(UTF8_CHARSET, "UTF-8");
    JAVA_NAMES.put(AL32UTF8_CHARSET, "UTF-8");
    JAVA_NAMES.put(AL16UTF16_CHARSET, "UTF-16BE");
  }

  private final int m_id;
  private final Charset m_charset;

  private CharacterSet(int id, Charset charset)
  {
    m_id = id;
    m_charset = charset;
  }

  /**
   * @param id an Oracle character set id, e.g. {@link #AL32UTF8_CHARSET}
   * @return the character set of the id; one that {@link #isUnknown()} if the id is not known
   */
  public static CharacterSet make(int id)
  {
    String javaName = JAVA_NAMES.get(id);
    Charset cs = null;
    if (javaName != null && Charset.isSupported(javaName))
    {
      cs = Charset.forName(javaName);
    }
    return new CharacterSet(id, cs);
  }

  /**
   * @return true if the character set cannot encode text here
   */
  public boolean isUnknown()
  {
    return m_charset == null;
  }

  /**
   * Encodes text in the character set.
   * @param text the text
   * @return the encoded bytes
   * @throws SQLException if the character set is unknown or cannot encode a character of the text
   */
  public byte[] convert(String text) throws SQLException
  {
    if (m_charset == null)
    {
      throw new SQLException("Unknown character set " + m_id);
    }
    try
    {
      ByteBuffer bb = m_charset.newEncoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .encode(CharBuffer.wrap(text));
      byte[] bytes = new byte[bb.remaining()];
      bb.get(bytes);
      return bytes;
    }
    catch (CharacterCodingException e)
    {
      throw new SQLException("Text cannot be encoded in character set " + m_id, e);
    }
  }
}
