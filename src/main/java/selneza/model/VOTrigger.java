/*
 * Holds a trigger name and whether it is active; active is a Boolean, so it stays null until set.
 */
package selneza.model;

public class VOTrigger {

	private String triggerName;
	private Boolean active;

	public VOTrigger() {
	}


	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
