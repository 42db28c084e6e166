/*
 * Demonstration entry point that registers types, classes and a message in a brateTor_2 model,
 * then builds statements by hand and prints them as they accumulate.
 */
package brateTor.grammer;

import brateTor.cbAttribute;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.cbType;
import brateTor.brateTor_2;

public class StatementExamples {

	public static void main(String[] args) {
		brateTor_2 uml = new brateTor_2();

		String typeClass1 = "Class1";
		uml.addType(typeClass1);

		cbClass c1 = uml.addClass(typeClass1, typeClass1);
		c1.toString();

		String typeClass2 = "Class2";
		cbType typec2 =  uml.addType(typeClass2);
		cbClass c2 = uml.addClass(typeClass2, typeClass2);


		String typeAttr1 = "Attribute1";
		cbType type1 = uml.addType(typeAttr1);

		cbAttribute attr = new cbAttribute("x", type1);
		cbAttribute attr2 = new cbAttribute("s1", typec2);


		String typeMessage1 = "Message1";
		
		uml.addType(typeMessage1);
		
		cbType t1 = uml.getType(typeMessage1);
		t1.toString();
		cbMessage m1 = uml.addMessage(c2, "m1", typeMessage1, cbMessageSort.asyncCall);
		
		// Builds the comparison of attribute x with 1 bottom-up: attribute to reference to value
		// term to expression, then joins it with a literal through a binary Exp.
		RefValTerm rft = new RefValTerm(attr);
		ValTerm vt1 = new ValTerm(rft);
		Exp exp1 = new Exp(vt1);
		Operator op1 = new Operator("==");
		RawValTerm raw1 = new RawValTerm(new Integer(1));
		ValTerm vt2 = new ValTerm(raw1);
		Exp exp2 = new Exp(vt2);
		Exp exp3 = new Exp(exp1, op1, exp2);
		// A null attribute makes this statement print as the bare comparison.
		Statement st1 = new Statement(null, null, exp3);
		Statements sts1 = new Statements(st1);
		System.out.println(sts1);
		
		RawValTerm raw2 = new RawValTerm(new Integer(10));
		RawValTerm raw3 = new RawValTerm(new Boolean(true));
		RawValTerm raw4 = new RawValTerm(new String("hoge"));
		
		// These three literals render as 10,true,"hoge" in the send statement's with clause.
		Parameter para1 = new Parameter(new ValTerm(raw2), new ValTerm(raw3), new ValTerm(raw4));
		
		RefValTerm rft2 = new RefValTerm(attr2);
		AsyncCallOp aco1 = new AsyncCallOp(rft2, m1, para1);
		NonValTerm non1 = new NonValTerm(aco1);
		Statement st2 = new Statement(non1);
		
		sts1.add(st2);
		System.out.println(sts1);
		
		// Assigns true to the attribute at subscript 1; it is printed once alone and then again
		// inside the full list.
		Statement st3 = new Statement(attr, 
				new Index(new ValTerm(new RawValTerm(new Integer(1)))),
				new Exp(new ValTerm(new RawValTerm(new Boolean(true)))));
		sts1.add(st3);
		System.out.println(st3);
		
		
		System.out.println(sts1);
	}

}
