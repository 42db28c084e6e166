/*
 * Builds expression trees in four shapes chosen by mode: parenthesised, unary, binary or a single
 * value term. Rendering and event lookup recurse through exp1 and exp2.
 */
package brateTor.grammer;

import java.util.HashSet;
import java.util.Set;

public class Exp {
	/**
	 * Selects which fields are live: 1 uses exp1, 2 uses uo and exp1, 3 uses exp1, o and exp2, and
	 * 4 uses vt.
	 */
	private int mode;
	
	/* 
	 * 1. '(' Exp ')'
	 */
	private Exp exp1; 
	
	/*
	 * 2. UnaryOp Exp
	 */
	private UnaryOp uo;

	/*
	 * 3. Exp Operator Exp
	 */
	private Operator o;
	private Exp exp2;

	/*
	 * 4. ValTerm
	 */
	private ValTerm vt;
	
	/*
	 * (1)
	 */
	public Exp(Exp exp) {
		this.mode = 1;
		exp1 = exp;
	}
	
	/*
	 * (2)
	 */
	public Exp(UnaryOp uo, Exp exp){
		this.mode = 2;
		this.uo = uo;
		this.exp1 = exp;
	}
	
	/*
	 * (3)
	 */
	public Exp(Exp exp1, Operator o, Exp exp2){
		this.mode = 3;
		this.exp1 = exp1;
		this.o = o;
		this.exp2 = exp2;
	}
	public void conjExp(Exp exp){
		if(exp == null) return;
		// The current node is copied first so the new binary node does not point back at this,
		// which would make toString recurse without end.
		exp1 = new Exp(copyExp(), new Operator("&"), exp);
		mode = 1;
	}
	
	/*
	 * (4)
	 */
	public Exp(ValTerm vt){
		this.mode = 4;
		this.vt = vt;
	}
	
	public ValTerm getValTerm(){
		if(this.mode == 4)
			return vt;
		else
			return null;
	}
	private Exp copyExp(){
		switch(mode){
		case 1:
			return new Exp(exp1);
		case 2:
			return new Exp(uo,exp1);
		case 3: 
			return new Exp(exp1, o, exp2);
		case 4:
			return new Exp(vt);
		}
		return null;
	}
	
	public Set<String> getEventName(String event){
		Set<String> s = new HashSet();
		switch(mode){
		case 1:
			s.addAll(exp1.getEventName(event));
			break;
		case 3:
			// For example, text ending in " == true" with event "true" yields exp1's text.
			if(toString().endsWith(" == "+event)){
				s.add(exp1.toString());
			}else if(toString().indexOf("+")>0){
			}
			break;
		case 4:
			s.add(getValTerm().toString());
			break;			
		}
		return s;
	}
	public String toString() {
		String str = "";
		switch (mode) {
		case 1:
			str += "(" + exp1 + ")";
			break;
		case 2:
			str += uo + " " + exp1;
			break;
		case 3:
			str += exp1 + " " + o + " " + exp2;
			break;
		case 4:
			str += vt;
			break;

		}
		return str;
	}

}
