package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.AutoExtendProperties;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.Tablespace.FileType;
import oracle.javatools.db.Tablespace.TablespaceType;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleTablespaceProperties.ExtentManagementType;
import oracle.javatools.db.ora.OracleTablespaceProperties.LoggingType;
import oracle.javatools.db.ora.OracleTablespaceProperties.OnlineStatus;
import oracle.javatools.db.ora.OracleTablespaceProperties.RetentionType;
import oracle.javatools.db.ora.OracleTablespaceProperties.SegmentManagement;

/**
 * Fills in a tablespace from USER_TABLESPACES: its kind and file type, and its
 * OracleTablespaceProperties (block size, logging, default compression, status, extent and
 * segment management, undo retention, the default storage of a dictionary-managed tablespace and,
 * from 12.1.0.2, the default in-memory settings); its group from DBA_TABLESPACE_GROUPS and its
 * files from DBA_DATA_FILES and DBA_TEMP_FILES. The DBA views need privileges the user may not
 * have; without them the tablespace has no group and no files.
 */
class OracleTablespaceBuilder extends OracleDBObjectBuilder<Tablespace>
{
  private static final String YES = "YES";

  OracleTablespaceBuilder(Oracle10g db)
  {
    super(db, "TABLESPACE");
  }

  @Override
  protected void fillInObject(final Tablespace ts) throws DBException
  {
    final OracleTablespaceProperties props = new OracleTablespaceProperties();
    final QueryWrapper wrap = getDatabase().newQueryWrapper(ts, getPropertiesQuery(), ts.getName());
    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
          // Only the first row is read. With no row, the kind, file type and properties stay
          // unset, apart from the group and files.
          if (rs.next())
          {
            fillInProperties(ts, props, rs);
          }
        }
        catch (SQLException e)
        {
          wrap.throwDBException(ts, e);
        }
      }
    });
    // queryTablespaceGroup reads the "TablespaceType" property that fillInProperties sets, so it
    // must run after the properties query.
    props.setTablespaceGroup(queryTablespaceGroup(ts));
    ts.setProperty(OracleTablespaceProperties.TYPE, props);
    // This must follow the properties query, because the block size it passes turns each file's
    // autoextend increment from blocks into bytes. If that query returned no row, the block size
    // is null and no increment is set.
    ts.setFileSpecifications(queryFileSpecifications(ts, props.getBlockSize()));
  }

  /**
   * @return the properties query of the database's version; the 12.1.0.2 one adds the in-memory
   *         columns, the 11g one the compression type
   */
  private String getPropertiesQuery()
  {
    int version = getDatabase().getDatabaseVersion();
    // Versions are integers, such as 110 for 11g. They are checked newest first so that a database
    // with in-memory support gets the in-memory columns and not just the 11g ones.
    if (version >= OracleDatabaseDescriptor.IN_MEMORY_VERSION)
    {
      return OracleDictionaryQueries.TABLESPACE_PROPERTIES_12c102_QUERY;
    }
    else if (version >= 110)
    {
      return OracleDictionaryQueries.TABLESPACE_PROPERTIES_11g_QUERY;
    }
    return OracleDictionaryQueries.TABLESPACE_PROPERTIES_10g_QUERY;
  }

  /**
   * Reads the row of the properties query (columns by position, which every variant keeps).
   */
  private void fillInProperties(Tablespace ts, OracleTablespaceProperties props, ResultSet rs)
    throws SQLException
  {
    String bigfile = rs.getString(1);
    // A null column leaves the file type unset; any value other than YES counts as smallfile.
    ts.setFileType(bigfile == null ? null : (YES.equals(bigfile) ? FileType.BIGFILE : FileType.SMALLFILE));
    TablespaceType tsType = DBUtil.findEnumFromString(rs.getString(2), TablespaceType.class);
    ts.setProperty("TablespaceType", tsType);
    int blockSize = rs.getInt(3);
    // getInt returns 0 for SQL NULL, so wasNull is what tells a missing block size from a real
    // value.
    props.setBlockSize(rs.wasNull() ? null : Integer.valueOf(blockSize));
    ExtentManagementType extentManagement = DBUtil.findEnumFromString(rs.getString(12), ExtentManagementType.class);
    props.setExtentManagementType(extentManagement);
    if (extentManagement == ExtentManagementType.DICTIONARY)
    {
      // the minimum extent and the default storage are for dictionary-managed tablespaces only
      int minExtent = rs.getInt(4);
      // A zero minimum extent is treated the same as a null one: not given.
      props.setMinExtent(rs.wasNull() || minExtent == 0 ? null : Integer.valueOf(minExtent));
      props.setProperty(OracleStorageProperties.TYPE, getDefaultStorage(rs));
    }
    String allocation = rs.getString(13);
    // AUTOALLOCATE is true only for SYSTEM allocation. Column 15 gives the uniform size for
    // UNIFORM and also the next extent of the default storage.
    props.setAutoAllocate("SYSTEM".equals(allocation));
    if ("UNIFORM".equals(allocation))
    {
      props.setUniformSize(toBigInteger(rs.getBigDecimal(15)));
    }
    if (tsType == TablespaceType.PERMANENT)
    {
      // the default compression of a tablespace is that of a plain table made in it
      Table plain = new Table();
      plain.setProperty("TableType", Table.TableType.NORMAL);
      // The table is throwaway: only the compression worked out for it is kept, as the
      // tablespace's default.
      props.setDefaultTableCompression(
        OracleTableBuilder.getOracleTableProperties(plain, rs.getString(5), rs.getString(6), null, null,
                                                    getDatabase()).getTableCompression());
    }
    SegmentManagement segmentManagement = DBUtil.findEnumFromString(rs.getString(7), SegmentManagement.class);
    props.setSegmentManagement(segmentManagement);
    LoggingType logging = DBUtil.findEnumFromString(rs.getString(8), LoggingType.class);
    props.setLogging(logging);
    props.setForceLogging(YES.equals(rs.getString(9)));
    // Any value but OFFLINE, including null, becomes ONLINE; the finer OFFLINE kinds are never set
    // here.
    props.setOnlineStatus("OFFLINE".equals(rs.getString(10)) ? OnlineStatus.OFFLINE : OnlineStatus.ONLINE);
    // NOT APPLY (for tablespaces other than undo) is no retention
    RetentionType retention = DBUtil.findEnumFromString(rs.getString(11), RetentionType.class);
    props.setRetention(retention);
    OracleTableBuilder.fillInMemoryProperties(props, rs, getDatabase());
  }

  /**
   * @return the default storage of a dictionary-managed tablespace, from columns 14 to 18
   */
  private static OracleStorageProperties getDefaultStorage(ResultSet rs) throws SQLException
  {
    OracleStorageProperties storage = new OracleStorageProperties();
    storage.setInitialExtent(toBigInteger(rs.getBigDecimal(14)));
    storage.setNextExtent(toBigInteger(rs.getBigDecimal(15)));
    storage.setMinExtent(toBigInteger(rs.getBigDecimal(16)));
    BigInteger maxExtents = toBigInteger(rs.getBigDecimal(17));
    // as for tables, UNLIMITED is kept as zero
    storage.setMaxExtent(OracleTableBuilder.MAXEXTENTS_UNLIMITED.equals(maxExtents) ? BigInteger.ZERO : maxExtents);
    int pctIncrease = rs.getInt(18);
    storage.setPercentIncrease(rs.wasNull() ? null : Integer.valueOf(pctIncrease));
    return storage;
  }

  /**
   * @return the tablespace group of a temporary tablespace, or null if it has none or the group
   *         cannot be read (logged)
   */
  private String queryTablespaceGroup(Tablespace ts)
  {
    // Only temporary tablespaces have a group, so the others skip the query.
    if (ts.getProperty("TablespaceType") != TablespaceType.TEMPORARY)
    {
      return null;
    }
    QueryWrapper wrap = getDatabase().newQueryWrapper(ts, OracleDictionaryQueries.TABLESPACE_GROUP_QUERY, ts.getName());
    try
    {
      return wrap.executeSingleCellQuery();
    }
    catch (DBException e)
    {
      // A failure here, such as no access to DBA_TABLESPACE_GROUPS, is logged and gives no group
      // instead of failing the whole tablespace.
      getLogger().warning(e.getMessage());
      return null;
    }
  }

  /**
   * @param blockSize the block size of the tablespace, to turn the autoextend increment (in
   *        blocks) into bytes
   * @return the files of the tablespace, none if they cannot be read (logged)
   */
  private FileSpecification[] queryFileSpecifications(final Tablespace ts, final Integer blockSize)
  {
    final List<FileSpecification> files = new ArrayList<FileSpecification>();
    final QueryWrapper wrap = getDatabase().newQueryWrapper(ts, OracleDictionaryQueries.TABLESPACE_DATA_FILES_QUERY,
                                                            ts.getName(), ts.getName());
    try
    {
      wrap.executeQuery(new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet rs) throws DBException
        {
          try
          {
            while (rs.next())
            {
              files.add(createFileSpecification(rs, blockSize));
            }
          }
          catch (SQLException e)
          {
            wrap.throwDBException(ts, e);
          }
        }
      });
    }
    catch (DBException e)
    {
      getLogger().warning(e.getMessage());
      // Rows read before the failure are dropped, so a partial list of files is never returned.
      files.clear();
    }
    return files.toArray(new FileSpecification[files.size()]);
  }

  /**
   * Reads a row of the data files query: FILE_NAME, BYTES, MAXBYTES, AUTOEXTENSIBLE,
   * INCREMENT_BY (in blocks).
   */
  private static FileSpecification createFileSpecification(ResultSet rs, Integer blockSize) throws SQLException
  {
    FileSpecification file = new FileSpecification();
    String path = rs.getString(1);
    // The split is at the later of '/' and '\', which covers both path styles.
    // "/u01/data/users01.dbf" gives directory "/u01/data/" and name "users01.dbf". With no
    // separator, sep is -1, the whole path is the name and the directory stays unset.
    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    file.setName(path.substring(sep + 1));
    if (sep >= 0)
    {
      file.setDirectory(path.substring(0, sep + 1));
    }
    file.setFileSize(toBigInteger(rs.getBigDecimal(2)));
    AutoExtendProperties autoExtend = new AutoExtendProperties();
    boolean on = YES.equals(rs.getString(4));
    autoExtend.setAutoExtendOn(on);
    if (on)
    {
      // The maximum size and increment are read only when autoextend is on; otherwise they stay
      // unset.
      autoExtend.setMaxSize(toBigInteger(rs.getBigDecimal(3)));
      BigInteger increment = toBigInteger(rs.getBigDecimal(5));
      if (increment != null && blockSize != null)
      {
        // The increment is in blocks: 128 blocks at a block size of 8192 gives 1048576 bytes.
        // Without a block size the next size stays unset.
        autoExtend.setNextSize(increment.multiply(BigInteger.valueOf(blockSize)));
      }
    }
    file.setAutoExtendProperties(autoExtend);
    return file;
  }

  private static BigInteger toBigInteger(BigDecimal value)
  {
    // Any fraction is truncated.
    return value == null ? null : value.toBigInteger();
  }
}
