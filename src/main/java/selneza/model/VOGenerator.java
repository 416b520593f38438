/*
 * Holds a generator's name and its value as a long, so a value like 5000000000 fits.
 */
package selneza.model;

public class VOGenerator {

	private String name;
	private long valor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getValor() {
		return valor;
	}

	public void setValor(long valor) {
		this.valor = valor;
	}
}
