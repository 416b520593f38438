/*
 * Holds one constraint: its name, the table and field it sits on, and the table and field it
 * references. Every setter trims surrounding whitespace before storing, so a null argument throws
 * NullPointerException. Getters return the trimmed value, or null if the setter was never called.
 */
package selneza.model;

public class VOConstraints {
	
	private String constraintName;
	private String onTable;
	private String onField;
	private String referenceTable;
	private String referenceField;
	
	public VOConstraints() {
	}

	public String getConstraintName() {
		return constraintName;
	}

	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName.trim();
	}

	public String getOnTable() {
		return onTable;
	}

	public void setOnTable(String onTable) {
		this.onTable = onTable.trim();
	}

	public String getOnField() {
		return onField;
	}

	public void setOnField(String onField) {
		this.onField = onField.trim();
	}

	public String getReferenceTable() {
		return referenceTable;
	}

	public void setReferenceTable(String referenceTable) {
		this.referenceTable = referenceTable.trim();
	}

	public String getReferenceField() {
		return referenceField;
	}

	public void setReferenceField(String referenceField) {
		this.referenceField = referenceField.trim();
	}
}
