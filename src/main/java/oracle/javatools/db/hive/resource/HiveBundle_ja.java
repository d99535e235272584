/*
 * Carries Japanese labels and messages for the Hive database extension in a ListResourceBundle
 * that ResourceBundle.getBundle uses for Japanese locales. getContents returns the static key and
 * text table to the inherited lookup, and the public constants name those keys so callers avoid
 * literals. Keys not present here come from the parent bundle that getBundle links above this one.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * getBundle loads this class by the base name plus _ja, so the suffix must stay; the annotation
 * only silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_ja extends ListResourceBundle {
    // Hands the static array itself to ListResourceBundle, which reads it once per instance to
    // build its lookup map.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // The texts use non-ASCII characters, so this source must be compiled with an encoding that
    // reads them correctly, or the labels come out garbled. {0} is filled by a caller's argument
    // under MessageFormat; a null key or text throws when the map is built.
    static final Object[][] contents = {{"EXTENSION_NAME","ハイブ・データベース統合"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "ハイブ表プロパティ"}
                                 ,{"DTA_PRIMITIVE_TYPE", "プリミティブ・タイプ"}
                                 ,{"DTA_DATATYPE",       "データ型"}
                                 ,{"DTA_DATATYPE_LIST",  "データ型リスト"}
                                 ,{"DTA_COLUMN_LIST",    "列リスト"}
                                 ,{"DTA_PRECISION",      "精度"}
                                 ,{"DTA_SCALE",          "スケール"}
                                 ,{"DTA_SIZE",           "サイズ"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\"は有効なクラス名ではありません。"}
                                 ,{"INVALID_COL", "列\"{0}\"が見つかりません。"}
                                 ,{"INVALID_BUCKET_SORT", "ソート列\"{0}\"が無効です。"}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "バケットの数を指定してください。"}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "パーティション値の数はパーティション列の数と一致する必要があります。"}
                                 ,{"INVALID_SKEW_VALUES_NUM", "スキュー値の数はスキュー列の数と一致する必要があります。"}
                                 };

    // Constants repeat the contents keys, each valued with its own name; as compile-time constants
    // they are inlined into callers, so changing one needs callers recompiled.
    public final static String EXTENSION_NAME         = "EXTENSION_NAME";
    public final static String EXTENSION_OWNER        = "EXTENSION_OWNER";
    public final static String HIVE_DATABASE_12       = "HIVE_DATABASE_12";
    public final static String HIVE_DATABASE_13       = "HIVE_DATABASE_13";
    public final static String HIVE_DATABASE_14       = "HIVE_DATABASE_14";
    public final static String HIVE_TAB_PROPS         = "HIVE_TAB_PROPS";
    public final static String DTA_PRIMITIVE_TYPE     = "DTA_PRIMITIVE_TYPE";
    public final static String DTA_DATATYPE           = "DTA_DATATYPE";
    public final static String DTA_DATATYPE_LIST      = "DTA_DATATYPE_LIST";
    public final static String DTA_COLUMN_LIST        = "DTA_COLUMN_LIST";
    public final static String DTA_PRECISION          = "DTA_PRECISION";
    public final static String DTA_SCALE              = "DTA_SCALE";
    public final static String DTA_SIZE               = "DTA_SIZE";
    public final static String INVALID_CLASS_NAME     = "INVALID_CLASS_NAME";
    public final static String INVALID_COL            = "INVALID_COL";
    public final static String INVALID_BUCKET_SORT    = "INVALID_BUCKET_SORT";
    public final static String INVALID_BUCKET_NUM_MISSING = "INVALID_BUCKET_NUM_MISSING";
    public final static String INVALID_PARTITION_VALUES_NUM = "INVALID_PARTITION_VALUES_NUM";
    public final static String INVALID_SKEW_VALUES_NUM    = "INVALID_SKEW_VALUES_NUM";
}
