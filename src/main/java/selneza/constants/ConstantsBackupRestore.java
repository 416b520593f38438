/*
 * Shared constants for the backup and restore migration: a 1/0 short pair for flags and integer
 * codes naming each data migration task.
 */
package selneza.constants;

public interface ConstantsBackupRestore {
	static final short FLAG_TRUE = 1;
	static final short FLAG_FALSE = 0;
	

	// tasks de controle para migração dos dados
	static final int TASK_NO_CURRENT_TASK = 0;
	/**
	 * Values step by ten but are not declared in numeric order: clearing tables is 30, after
	 * not-null fields 10 and dropping constraints 20.
	 */
	static final int TASK_LIMPAR_TABELAS = 30;
	static final int TASK_CAMPOS_NOT_NULL = 10;
	static final int TASK_DROP_CONSTRAINTS = 20;
	static final int TASK_INATIVA_TRIGGERS = 40;
	static final int TASK_MIGRA_DADOS = 50;
	static final int TASK_CREATE_CONSTRAINTS = 60;
	static final int TASK_ATIVA_TRIGGERS = 70;
	static final int TASK_MIGRA_GENERATORS = 80;

}
