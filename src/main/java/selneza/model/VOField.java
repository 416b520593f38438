/*
 * Holds one column's metadata as read from a table: its name, type code, length, scale, precision,
 * a NOT NULL flag and whether it is still to be copied.
 */
package selneza.model;

import static selneza.constants.ConstantsBackupRestore.FLAG_TRUE;

public class VOField {

	private String name;
	/**
	 * Type code as read from the catalog; a varchar(40) column reads as 37 in the tests.
	 */
	private Integer type;
	/**
	 * Declared length; for NOME varchar(40) it reads 40.
	 */
	private Integer lenght;
	private Integer scale;
	private Integer precision;
	/**
	 * 1 for NOT NULL columns.
	 */
	private Integer nullable;
	/**
	 * FLAG_TRUE while the field is read from the source; FLAG_FALSE when the source lacks it.
	 */
	private int flagMigrar = FLAG_TRUE;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getLenght() {
		return lenght;
	}

	public void setLenght(Integer lenght) {
		this.lenght = lenght;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Integer getNullable() {
		return nullable;
	}

	public void setNullable(Integer nullable) {
		this.nullable = nullable;
	}

	public int getFlagMigrar() {
		return flagMigrar;
	}

	public void setFlagMigrar(int flagMigrar) {
		this.flagMigrar = flagMigrar;
	}
}
