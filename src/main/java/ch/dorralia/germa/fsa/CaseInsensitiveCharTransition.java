/*
 * A transition that fires on one character in either case: the stored character and each input are
 * lowercased before comparing, so one built from 'A' matches both 'a' and 'A'.
 */
package ch.dorralia.germa.fsa;

public class CaseInsensitiveCharTransition implements ITransition {

	char character;
	State toState;
	
	
	
	public CaseInsensitiveCharTransition(char character, State toState) {
		super();
		this.character = Character.toLowerCase ( character );
		this.toState = toState;
	}

	public char getCharacter() {
		return character;
	}

	public void setCharacter(Character character) {
		this.character = Character.toLowerCase ( character );
	}

	public State getToState() {
		return toState;
	}

	public void setToState(State toState) {
		this.toState = toState;
	}
	
	public boolean matches(char c) {
		return character == Character.toLowerCase ( c );
	}	

}
