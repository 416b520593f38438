/*
 * Pairs a table and column that the NOT NULL check flagged with the value the user types to
 * replace its nulls. Only the default value can change after construction.
 */
package selneza.model;

public class VOTableNullableColumns {

	private final String tableName;
	private final String columnName;
	private final boolean flagNullable;
	private final int fieldType;
	/**
	 * Typed by the user in the Nullable grid.
	 */
	private String defaultValue;

	public VOTableNullableColumns(String tableName, String columnName, boolean flagNullable, int fieldType) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.flagNullable = flagNullable;
		this.fieldType = fieldType;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isFlagNullable() {
		return flagNullable;
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The tests pass "25/12/2020" for a date column and "S" for a char(1) column.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
