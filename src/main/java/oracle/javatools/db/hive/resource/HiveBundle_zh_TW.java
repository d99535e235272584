/*
 * Provides Traditional Chinese text for the Hive extension's labels and error messages, as a
 * ListResourceBundle that ResourceBundle.getBundle can pick for a zh_TW locale. Lookups go by
 * string key into the array returned from getContents. The public constants spell out those keys
 * for callers.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * Translatable strings for the Hive extension.
 */
public class HiveBundle_zh_TW  extends ListResourceBundle {

    /**
     * ListResourceBundle reads this array once when it loads its entries and indexes each row by
     * its first element.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each pair maps a key to its Traditional Chinese text. The entries with {0} expect one
     * argument to be substituted in before display. A duplicated key here would silently shadow
     * the earlier row.
     */
    static final Object[][] contents = {
		{"EXTENSION_NAME", "Hive 資料庫整合"},
		{"EXTENSION_OWNER", "Oracle"},
		{"HIVE_DATABASE_12","Hive Metastore 0.12"},
		{"HIVE_DATABASE_13","Hive Metastore 0.13"},
		{"HIVE_DATABASE_14","Hive Metastore 0.14"},
		{"HIVE_TAB_PROPS","Hive 表格特性"},
		{"DTA_PRIMITIVE_TYPE","原始類型"},
		{"DTA_DATATYPE","資料類型"},
		{"DTA_DATATYPE_LIST","資料類型清單"},
		{"DTA_COLUMN_LIST","資料欄清單"},
		{"DTA_PRECISION","數字位數"},
		{"DTA_SCALE","小數位數"},
		{"DTA_SIZE","大小"},
		{"INVALID_CLASS_NAME","\"{0}\" 不是有效的類別名稱."},
		{"INVALID_COL","找不到資料欄 \"{0}\"."},
		{"INVALID_BUCKET_SORT","無效的排序資料欄 \"{0}\"."},
		{"INVALID_BUCKET_NUM_MISSING","提供儲存設定 (Bucket) 數目."},
		{"INVALID_PARTITION_VALUES_NUM","分割區值的數目必須與分割區資料欄的數目相符."},
		{"INVALID_SKEW_VALUES_NUM","偏斜值的數目必須和偏斜資料欄的數目相符."}		
    };
	/**
	 * Each constant holds exactly the key string used in contents. A mismatch between the two is
	 * not caught by the compiler and surfaces only when the key is looked up.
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
