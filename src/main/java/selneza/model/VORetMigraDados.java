/*
 * Pairs an int task code with an untyped result object; both are given to the constructor and may
 * be replaced later through the setters.
 */
package selneza.model;

public class VORetMigraDados {

	private int currentTask;
	private Object retObject;
	
	public VORetMigraDados(int currentTask, Object retObject) {
		super();
		this.currentTask = currentTask;
		this.retObject = retObject;
	}

	public int getCurrentTask() {
		return currentTask;
	}

	public void setCurrentTask(int currentTask) {
		this.currentTask = currentTask;
	}

	
	public Object getRetObject() {
		return retObject;
	}

	public void setRetObject(Object retObject) {
		this.retObject = retObject;
	}
}
