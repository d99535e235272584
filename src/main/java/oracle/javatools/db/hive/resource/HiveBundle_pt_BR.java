/*
 * Supplies Brazilian Portuguese text for the Hive extension's labels and error messages through
 * Java's ResourceBundle mechanism. ResourceBundle.getBundle can choose this class for a pt_BR
 * locale because of its _pt_BR name suffix. It then reads the table from getContents and serves
 * each translated string by its key. The public constants repeat those keys so that callers can
 * name an entry without retyping the literal.
 */
package oracle.javatools.db.hive.resource;

import java.util.ListResourceBundle;

public class HiveBundle_pt_BR extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this when it builds its lookup table, turning each two-element row
	 * into a key-to-value entry; the shared static array itself is returned, not a copy.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row is {key, text}. A null key or value makes loading fail with NullPointerException,
	 * and a repeated key leaves only the later row in effect. The {0} in some messages is a
	 * placeholder for a caller-supplied argument.
	 */
	static final Object[][] contents = {
		{"EXTENSION_NAME", "Integração do Banco de Dados do Hive"},
		{"EXTENSION_OWNER", "Oracle"},
		{"HIVE_DATABASE_12","Hive Metastore 0.12"},
		{"HIVE_DATABASE_13","Hive Metastore 0.13"},
		{"HIVE_DATABASE_14","Hive Metastore 0.14"},
		{"HIVE_TAB_PROPS","Propriedades de Tabela do Hive"},
		{"DTA_PRIMITIVE_TYPE","Tipo Primitivo"},
		{"DTA_DATATYPE","Tipo de Dados"},
		{"DTA_DATATYPE_LIST","Lista de Tipos de Dados"},
		{"DTA_COLUMN_LIST","Lista de Colunas"},
		{"DTA_PRECISION","Precisão"},
		{"DTA_SCALE","Escala"},
		{"DTA_SIZE","Tamanho"},
		{"INVALID_CLASS_NAME","\"{0}\" não é um nome de classe válido."},
		{"INVALID_COL","Não é possível encontrar a coluna \"{0}\"."},
		{"INVALID_BUCKET_SORT","Coluna de classificação \"{0}\" inválida."},
		{"INVALID_BUCKET_NUM_MISSING","Forneça o número de períodos."},
		{"INVALID_PARTITION_VALUES_NUM","O número de valores da partição deve corresponder ao número de colunas da partição."},
		{"INVALID_SKEW_VALUES_NUM","O número de valores desviados deve corresponder ao número de colunas desviadas."}		
	};
	/**
	 * Each constant's value must match a key in contents exactly, since lookup is by string. A key
	 * renamed in only one place fails at lookup time with MissingResourceException, not at compile
	 * time.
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
