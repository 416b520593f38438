package selneza.model;

import java.util.List;

public class VOTable {

	private String name;
	private List<VOField> fields;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<VOField> getFields() {
		return fields;
	}

	public void setFields(List<VOField> fields) {
		this.fields = fields;
	}

	/**
	 * The name, as the tables combo, the specific-tables grid and the logs show it.
	 */
	@Override
	public String toString() {
		return name;
	}
}
