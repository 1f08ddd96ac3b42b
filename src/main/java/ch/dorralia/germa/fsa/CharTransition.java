/*
 * A transition that fires only on one exact character, case included; its target can be replaced
 * through setToState, which the compiler's appendState does.
 */
package ch.dorralia.germa.fsa;

public class CharTransition implements ITransition {

	char character;
	State toState;
	
	
	
	public CharTransition(char character, State toState) {
		super();
		this.character = character;
		this.toState = toState;
	}

	public char getCharacter() {
		return character;
	}

	public void setCharacter(Character character) {
		this.character = character;
	}

	public State getToState() {
		return toState;
	}

	public void setToState(State toState) {
		this.toState = toState;
	}
	
	public boolean matches(char c) {
		return character == c;
	}	

}
