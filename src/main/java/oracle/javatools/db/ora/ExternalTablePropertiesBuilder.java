/*
 * Parses the external table access parameters text into a list of name and value pairs, only for
 * big data access drivers. Each line holds a name followed by ':', '=' or a space, and then a
 * value. A backslash before a newline continues the line, and a "--" at the start of a chunk skips
 * to the end of that line. If no pair results, a DBException is thrown.
 */
package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameter;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameterMetadata;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameters;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.util.ModelUtil;

/**  Builds complex access parameters from a simple string blob  */
public class ExternalTablePropertiesBuilder extends
    DerivedPropertyBuilder<OracleExternalTableProperties>
{
    public ExternalTablePropertiesBuilder(AbstractDBObjectProvider provider)
    {
        super(provider, "EXTERNAL TABLE PROPERTIES");

    }
    @AbstractDBObjectBuilder.PropertyBuilder("accessParametersFragment")
    public void buildAccessParameters(OracleExternalTableProperties props) throws DBException
    {
      String params = props.getAccessParameters();
      // Blank text, or a driver that is not a big data access driver, leaves the fragment
      // untouched.
      if ( params != null && params.trim().length() > 0 && BigDataAccessParameterMetadata.isBigDataAccessDriver(props.getAccessDriverType()) ) {
      //Clean up windows carriage return
      params = params.replace("\r\n", "\n");
      List<BigDataAccessParameter> access = new ArrayList<BigDataAccessParameter>();
      boolean inName = true;
      StringBuilder sb = new StringBuilder();
      BigDataAccessParameter accessParm = newObject(BigDataAccessParameter.class, null);
      char lastChar = '0';
      for(int i = 0; i < params.length(); i++) {
        char ch = params.charAt(i);
        boolean lastChunkParm = i == params.length() - 1;
        // terminator
        if (ch == '\n' && lastChar != '\\') {
          lastChunkParm = true;
        // separator
        } else if (inName && (ch == ':' || ch == '=' || (sb.length() > 0 && Character.isSpaceChar(ch)) ) ) {
          inName = false;
          accessParm.setName(sb.toString());
          sb = new StringBuilder();
        // "--" line comment
        } else if ( (sb.length() == 0) && (ch == '-') && (i + 1 < params.length()) && (params.charAt(i + 1) == '-')) {
          // Move i to end of line
          i = params.indexOf('\n',i);
          if (i < 0) {
            // comment runs to the end of the text
            i = params.length();
            lastChunkParm = true;
          }
        // leading whitespace is skipped
        } else if (sb.length() == 0 && Character.isWhitespace(ch)) {
        } else {
          sb.append(ch);
        }

        lastChar = ch;

        if (lastChunkParm) {
          if (inName) {
            accessParm.setName(sb.toString());
          } else {
            accessParm.setParameterValue(sb.toString());
          }
          sb = new StringBuilder();
          // A chunk that never reached a value part and has no name or value, such as a blank
          // line, is dropped. Otherwise the entry is kept and a fresh one started.
          if(!inName || ModelUtil.hasLength(accessParm.getName()) ||
             ModelUtil.hasLength(accessParm.getParameterValue())) {
            access.add(accessParm);
            accessParm = newObject(BigDataAccessParameter.class, null);
          }
          inName = true;
        }
      }
      if (access.size() == 0) {
          // couldn't parse the access params
          throw new DBException(props, params);
      } else {
        BigDataAccessParameters accessParams = new BigDataAccessParameters();
        accessParams.setBigDataAccessParameters
            (access.toArray(new BigDataAccessParameter[access.size()]));
        props.setAccessParametersFragment(accessParams);
      }
    }
  }
}
