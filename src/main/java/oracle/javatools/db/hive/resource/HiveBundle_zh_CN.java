/*
 * Holds Simplified Chinese text for the Hive extension's display labels and validation messages,
 * as a ListResourceBundle. ResourceBundle.getBundle can select it for a zh_CN locale by its class
 * name suffix. It then answers key lookups from the array that getContents returns. The constants
 * give callers typed names for the same keys.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * Translatable strings for the Hive extension.
 */
public class HiveBundle_zh_CN extends ListResourceBundle {

    /**
     * This is the single source ListResourceBundle reads to fill its key-to-value map; the same
     * static array object is returned on every call.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows are key then translated text, in the same key order as the other locale bundles. Keys
     * absent here can fall back to a parent bundle such as the base one, if present.
     */
    static final Object[][] contents = {
		{"EXTENSION_NAME", "Hive 数据库集成"},
		{"EXTENSION_OWNER", "Oracle"},
		{"HIVE_DATABASE_12","Hive Metastore 0.12"},
		{"HIVE_DATABASE_13","Hive Metastore 0.13"},
		{"HIVE_DATABASE_14","Hive Metastore 0.14"},
		{"HIVE_TAB_PROPS","Hive 表属性"},
		{"DTA_PRIMITIVE_TYPE","基元类型"},
		{"DTA_DATATYPE","数据类型"},
		{"DTA_DATATYPE_LIST","数据类型列表"},
		{"DTA_COLUMN_LIST","列的列表"},
		{"DTA_PRECISION","精度"},
		{"DTA_SCALE","小数位数"},
		{"DTA_SIZE","大小"},
		{"INVALID_CLASS_NAME","\"{0}\" 不是有效的类名。"},
		{"INVALID_COL","找不到列 \"{0}\"。"},
		{"INVALID_BUCKET_SORT","排序列 \"{0}\" 无效。"},
		{"INVALID_BUCKET_NUM_MISSING","请提供存储桶数。"},
		{"INVALID_PARTITION_VALUES_NUM","分区值的数量必须与分区列的数量匹配。"},
		{"INVALID_SKEW_VALUES_NUM","不对称值的数量必须与不对称列的数量匹配。"}	
    };

	/**
	 * These values only echo the keys in contents, so adding an entry means adding both the row
	 * and a matching constant spelled identically.
	 */
	public static final String EXTENSION_NAME = "EXTENSION_NAME";
	public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
	public static final String HIVE_DATABASE_12 = "HIVE_DATABASE_12";
	public static final String HIVE_DATABASE_13 = "HIVE_DATABASE_13";
	public static final String HIVE_DATABASE_14 = "HIVE_DATABASE_14";
	public static final String HIVE_TAB_PROPS  = "HIVE_TAB_PROPS";
	public static final String DTA_PRIMITIVE_TYPE = "DTA_PRIMITIVE_TYPE";
	public static final String DTA_DATATYPE = "DTA_DATATYPE";
	public static final String DTA_DATATYPE_LIST = "DTA_DATATYPE_LIST";
	public static final String DTA_COLUMN_LIST = "DTA_COLUMN_LIST";
	public static final String DTA_PRECISION = "DTA_PRECISION";
	public static final String DTA_SCALE = "DTA_SCALE";
	public static final String DTA_SIZE = "DTA_SIZE";
	public static final String INVALID_CLASS_NAME = "INVALID_CLASS_NAME";
	public static final String INVALID_COL = "INVALID_COL";
	public static final String INVALID_BUCKET_SORT = "INVALID_BUCKET_SORT";
	public static final String INVALID_BUCKET_NUM_MISSING = "INVALID_BUCKET_NUM_MISSING";
	public static final String INVALID_PARTITION_VALUES_NUM = "INVALID_PARTITION_VALUES_NUM";
	public static final String INVALID_SKEW_VALUES_NUM = "INVALID_SKEW_VALUES_NUM";

}
