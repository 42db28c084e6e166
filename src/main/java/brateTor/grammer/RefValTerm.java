/*
 * Represents a value reached by reference: a synchronous call, an attribute, an indexed reference,
 * or construction of a named symbol with arguments. Mode selects which fields toString reads.
 */
package brateTor.grammer;

import brateTor.cbAttribute;

public class RefValTerm {
	/*
	 * SynCallOp | Attr | 
	 * Attr '[' Valterm ']' |
	 * Symbol(Parameter)
	 */
	private int mode;
	
	private SyncCallOp sco;
	
	private cbAttribute attr;
	
	private RefValTerm ref;
	private Index idx;
	
	private SymbolName symbol;
	private Parameter para;
	
	/*
	 * 1. SynCallOp
	 */
	public RefValTerm(SyncCallOp sco) {
		this.mode = 1;
		this.sco = sco;
	}
	
	/*
	 * 2. Attr
	 */
	public RefValTerm(cbAttribute attr) {
		this.mode = 2;
		this.attr = attr;
	}
	
	/*
	 * 3. Attr '[' Valterm ']'
	 */
	public RefValTerm(RefValTerm ref, Index idx){
		this.mode = 3;
		this.ref = ref;
		this.idx = idx;
	}
	
	/*
	 * 4. Symbol(Parameter)
	 */
	public RefValTerm(SymbolName symbol, Parameter para) {
		this.mode = 4;
		this.symbol = symbol;
		this.para = para;
	}

	public String toString() {
		String str = "";
		switch(mode) {
		case 1:
			str += sco;
			break;
		case 2:
			str += attr.getName();
			break;
		case 3:
			str += ref;
			// The index text follows directly, so an attribute named a with index 1 renders as
			// a[1].
			str += idx;
			break;
		case 4:
			str += "new " + symbol + " (" + para + ")";
			break;
		}
		return str;
	}
}
