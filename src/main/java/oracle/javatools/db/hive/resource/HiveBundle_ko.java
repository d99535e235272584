/*
 * Holds Korean labels and messages for the Hive database extension as a ListResourceBundle that
 * ResourceBundle.getBundle picks for Korean locales. The static contents table maps keys to texts
 * and getContents hands it to the inherited lookup, while the public constants let callers name
 * those keys. Keys absent from this table are resolved by the parent bundle getBundle places above
 * it.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

/**
 * The class must keep the base name plus _ko for getBundle to find it; the annotation only
 * silences PMD naming-length rules.
 */
@SuppressWarnings({"PMD.ShortVariable", "PMD.LongVariable"})
public class HiveBundle_ko extends ListResourceBundle {
    // Returns the static table, not a copy; ListResourceBundle builds its key map from it once per
    // instance.
    @Override
    public Object[][] getContents() {
        return contents;
    }
    // These texts contain non-ASCII characters, so the source encoding given to the compiler must
    // match the file or the labels are garbled. Texts with {0} need one argument under
    // MessageFormat; a null key or text throws while the map is built, and a repeated key keeps
    // the later row.
    static final Object[][] contents = {{"EXTENSION_NAME","하이브 데이터베이스 통합"}
                                 ,{"EXTENSION_OWNER",    "Oracle"}
                                 ,{"HIVE_DATABASE_12",   "Hive Metastore 0.12"}
                                 ,{"HIVE_DATABASE_13",   "Hive Metastore 0.13"}
                                 ,{"HIVE_DATABASE_14",   "Hive Metastore 0.14"}
                                 ,{"HIVE_TAB_PROPS",     "하이브 테이블 속성"}
                                 ,{"DTA_PRIMITIVE_TYPE", "원시 유형"}
                                 ,{"DTA_DATATYPE",       "데이터 유형"}
                                 ,{"DTA_DATATYPE_LIST",  "데이터 유형 목록"}
                                 ,{"DTA_COLUMN_LIST",    "열 목록"}
                                 ,{"DTA_PRECISION",      "전체 자릿수"}
                                 ,{"DTA_SCALE",          "소수점 이하 자릿수"}
                                 ,{"DTA_SIZE",           "크기"}
                                 ,{"INVALID_CLASS_NAME", "\"{0}\"은(는) 적합한 클래스 이름이 아닙니다."}
                                 ,{"INVALID_COL", "\"{0}\" 열을 찾을 수 없습니다."}
                                 ,{"INVALID_BUCKET_SORT", "정렬 열 \"{0}\"이(가) 부적합합니다."}
                                 ,{"INVALID_BUCKET_NUM_MISSING", "버킷 수를 제공하십시오."}
                                 ,{"INVALID_PARTITION_VALUES_NUM", "분할 영역 값 수는 분할 영역 열 수와 일치해야 합니다."}
                                 ,{"INVALID_SKEW_VALUES_NUM", "비대칭 값 수는 비대칭 열 수와 일치해야 합니다."}
                                 };

    // Every constant's value equals its own name and matches a contents key; these compile-time
    // constants are inlined into callers, so a changed value needs those callers recompiled.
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
