/*
 * Names either a type (mode 1) or a class (mode 2) and renders as that element's name, for use
 * after "new" in a reference term.
 */
package brateTor.grammer;

import brateTor.cbClass;
import brateTor.cbType;

public class SymbolName {
	private int mode;	
	private cbType T;
	private cbClass C;
	
	public SymbolName(cbType T) {
		this.T = T;
		this.mode = 1;
	}
	public SymbolName(cbClass C) {
		this.C = C;
		this.mode = 2;
	}
	public String toString() {
		switch(mode) {
		case 1:
				return T.getName();
		case 2:
				return C.getName();
		}
		return null;
	}

}
