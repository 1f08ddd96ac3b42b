/*
 * An edge: a replaceable target state and a character test.
 */
package ch.dorralia.germa.fsa;

public interface ITransition {

	public abstract State getToState();

	public abstract void setToState(State toState);

	public abstract boolean matches(char c);

}
