/*
 * Models one statement as either an assignment or bare expression (mode 1) or a value-less send or
 * reply (mode 2). Static factories turn runtime Java argument arrays into Parameter lists and
 * build synchronous calls, asynchronous sends, replies, and event flag assignments and tests.
 */
package brateTor.grammer;

import brateTor.cbAttribute;
import brateTor.cbMessage;

import java.util.Set;

public class Statement {
	/*
	 * attr | attr [Index] = Exp | NonValTerm 
	 */
	private int mode;
	private cbAttribute attr;
	private Index idx;
	private Exp exp;
	
	private NonValTerm nvalt;

	/**
	 * A null attr makes toString print only the expression, which the sync-call factory relies on;
	 * idx may be null to omit the subscript.
	 */
	public Statement(cbAttribute attr, Index idx, Exp exp){
		super();
		assert(exp!=null);
		this.attr = attr;
		this.idx = idx;
		this.exp = exp;
		this.mode = 1;
		
	}
	public Set<String> getAttrs(){
		// Delegates to the attribute, so attr must be set.
		return attr.getVariables();
	}
	public Statement(NonValTerm nvalt) {
		super();
		assert(nvalt != null);
		this.nvalt = nvalt;
		this.mode = 2;
	}

	public String toString() {
		String str = "";
		if (mode == 1) {
			if (attr != null) {
				str += attr.getName();
				if (idx != null) {
					str += idx;
				}
				str += "=";
			}
			str += exp;
		} else {
			str += nvalt;
		}
		return str;
	}
	public static Statement SyncCallOp(cbAttribute target, cbMessage op, Object[] args) {
		Parameter para = new Parameter();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Arguments are matched by exact runtime class: Integer, Boolean and String become
				// raw value terms, any other type is dropped, and a null element throws
				// NullPointerException.
				if (args[i].getClass().equals(new Integer(0).getClass())) {
					RawValTerm raw = new RawValTerm((Integer) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new Boolean(false).getClass())) {
					RawValTerm raw = new RawValTerm((Boolean) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new String("").getClass())) {
					RawValTerm raw = new RawValTerm((String) args[i]);
					para.add(new ValTerm(raw));
				}
			}
		}
		RefValTerm rft = new RefValTerm(target);

		SyncCallOp sco = new SyncCallOp(rft, op, para);
		// The call is wrapped as a value term inside an expression with no target attribute, so
		// the statement renders as just ref.op(args).
		Statement st = new Statement(null, null, new Exp(new ValTerm(new RefValTerm(sco))));
		return st;
	}
	public static Statement AsyncCallOp(cbAttribute target, cbMessage op, Object[] args) {
		Parameter para = new Parameter();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].getClass().equals(new Integer(0).getClass())) {
					RawValTerm raw = new RawValTerm((Integer) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new Boolean(false).getClass())) {
					RawValTerm raw = new RawValTerm((Boolean) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new String("").getClass())) {
					RawValTerm raw = new RawValTerm((String) args[i]);
					para.add(new ValTerm(raw));
				}
			}
		}
		RefValTerm rft = new RefValTerm(target);

		AsyncCallOp aco = new AsyncCallOp(rft, op, para);
		// Asynchronous sends produce no value, so they become a mode 2 statement through
		// NonValTerm.
		Statement st = new Statement(new NonValTerm(aco));
		return st;
	}
	public static Statement Reply(cbMessage op, Object[] args) {
		Parameter para = new Parameter();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].getClass().equals(new Integer(0).getClass())) {
					RawValTerm raw = new RawValTerm((Integer) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new Boolean(false).getClass())) {
					RawValTerm raw = new RawValTerm((Boolean) args[i]);
					para.add(new ValTerm(raw));
				} else if (args[i].getClass().equals(new String("").getClass())) {
					RawValTerm raw = new RawValTerm((String) args[i]);
					para.add(new ValTerm(raw));
				}
			}
		}


		Reply rep = new Reply(op, para);
		Statement st = new Statement(new NonValTerm(rep));
		return st;
	}

	public static Statement EventOccured(cbAttribute atr){
			// Records that an event happened by assigning true to the attribute, which renders as
			// name=true.
			RawValTerm raw = new RawValTerm(Boolean.valueOf(true));
			ValTerm vt2 = new ValTerm(raw);
			Exp exp2 = new Exp(vt2);
			Statement st = new Statement(atr, null, exp2);
			return st;
	}
	/**
	 * Builds the test attr == true as a binary expression, the shape Exp.getEventName recognises
	 * when given the event "true".
	 */
	public static Exp HasEventOccured(cbAttribute atr){
		RefValTerm ref = new RefValTerm(atr);
		ValTerm val = new ValTerm(ref);
		Exp exp1 = new Exp(val);
		Operator op = new Operator("==");
		RawValTerm raw = new RawValTerm(Boolean.valueOf(true));
		ValTerm val2 = new ValTerm(raw);
		Exp exp2 = new Exp(val2);
		Exp exp = new Exp(exp1,op,exp2);
		return exp;
	}
}
