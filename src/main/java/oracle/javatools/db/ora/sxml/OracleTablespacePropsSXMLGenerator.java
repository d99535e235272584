package oracle.javatools.db.ora.sxml;

import oracle.javatools.db.Tablespace;
import oracle.javatools.db.ora.OracleTablespaceProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Stores model content into an existing OracleTablespaceProperties; only the reader side is implemented,
 *  it sets the online status and retention fields from the tablespace's SXML */
public class OracleTablespacePropsSXMLGenerator extends SXMLFragmentGenerator
{
  @Override
  protected void populateNode(Node root, Document doc, Object dbObj)
  {
    // This generator not used for writing
  }

  @Override
  protected void readNode(Node root, Object dbObj)
  {
    // dbObj must be a Tablespace.
    Tablespace ts = (Tablespace)dbObj;
    Tablespace.TablespaceType tsType = (Tablespace.TablespaceType) ts.getProperty("TablespaceType");
    OracleTablespaceProperties props = (OracleTablespaceProperties) ts.getProperty("OracleTablespaceProperties");
    
    // Without the properties object nothing is read.
    if(props != null)
    {
      // Status is set only when OFFLINE is absent; otherwise the existing status stays.
      if(findNode(root, "OFFLINE") == null)
      {
        props.setOnlineStatus(OracleTablespaceProperties.OnlineStatus.ONLINE);
      }
      if(tsType == Tablespace.TablespaceType.UNDO && findNode(root, "RETENTION_GUARANTEE") == null)
      {
        props.setRetention(OracleTablespaceProperties.RetentionType.NOGUARANTEE);
      }
    }
  }
}
