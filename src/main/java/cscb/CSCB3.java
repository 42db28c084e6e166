package cscb;

import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.cbSM;
import brateTor.cbStateSort;
import brateTor.brateTor_2;
import brateTor.smRegion;
import brateTor.smTransition;
import brateTor.smV;

public class CSCB3 {

	public static void main(String[] args) {
		brateTor_2 uml = new brateTor_2();
		String typeShop = "Shop Service";
		String typeHeadQ = "Headquarter Service ";
		String typeInventory = "Inventory Manage Service";
		String typeMessage = "Request Messsage";

		String nameS1 = "Service1";
		String nameS2 = "Service2";
		String nameS3 = "Service3";

		String nameM1 = "Request";
		String nameM2 = "Request Inventory";
		String nameM3 = "Reply to Request Inventory";
		String nameM4 = "Answer";

		uml = new brateTor_2();
		uml.addType(typeShop);
		uml.addType(typeHeadQ);
		uml.addType(typeInventory);
		uml.addType(typeMessage);

		cbClass c1 = uml.addClass(nameS1, typeShop);
		cbClass c2 = uml.addClass(nameS2, typeHeadQ);
		cbClass c3 = uml.addClass(nameS3, typeInventory);

		cbMessage m1 = uml.addMessage(c2, nameM1, typeMessage,cbMessageSort.asyncCall);
		cbMessage m2 = uml.addMessage(c3, nameM2, typeMessage,cbMessageSort.syncCall);
		cbMessage m3 = uml.addMessage(c2, nameM3, typeMessage,cbMessageSort.reply);
		uml.addMessage(c1, nameM4, typeMessage,cbMessageSort.asyncCall);

		// Pairs the synchronous Request Inventory message with its reply, as the diagram examples
		// do.
		m2.setPartnerMessage(m3);

		// Fetches the class by the name nameS1 rather than reusing c1.
		cbClass classS1 = uml.getClass(nameS1);
		cbSM smS1 = new cbSM(classS1,uml);
		uml.addStateMachine(smS1);
		smRegion top = smS1.getRegionTop();
		smV i1 = smS1.addNode("initial", cbStateSort.initialPseudoState,top);
		smV s1 = smS1.addNode("state1", cbStateSort.simpleState,top);
		smV cs1 = smS1.addNode("state2", cbStateSort.compositeState,top);
		smV f1 = smS1.addNode("final1", cbStateSort.finalState,top);
		smS1.addTransition(i1, s1);
		smS1.addTransition(s1, cs1);
		smS1.addTransition(cs1, f1);

		// Both regions are created under cs1 before any node is placed in them, because addNode
		// takes the region object.
		smRegion r1 = smS1.addRegion("r1", cs1);
		smRegion r2 = smS1.addRegion("r2", cs1);

		smV i2 = smS1.addNode("initial2", cbStateSort.initialPseudoState,r1);
		smV i3 = smS1.addNode("initial3", cbStateSort.initialPseudoState,r2);
		// The node held in s2 is named "state6". Transitions take the node variables, not their
		// names, so the name does not affect the wiring.
		smV s2 = smS1.addNode("state6", cbStateSort.simpleState,r1);
		smV s3 = smS1.addNode("state3", cbStateSort.simpleState,r1);
		smV s4 = smS1.addNode("state4", cbStateSort.simpleState,r2);
		smV s5 = smS1.addNode("state5", cbStateSort.simpleState,r2);
		smV f2 = smS1.addNode("final2", cbStateSort.finalState,r1);
		smV f3 = smS1.addNode("final3", cbStateSort.finalState,r2);

		smS1.addTransition(i2, s2);
		smTransition t2= smS1.addTransition(s2, s3);
		smS1.addTransition(s3, f2);
		smS1.addTransition(i3, s4);
		smS1.addTransition(s4, s5);
		smS1.addTransition(s5, f3);

		// Sets the trigger of the state6-to-state3 transition to the receive event of m1, the
		// Request message that was added on c2.
		t2.setTrig(m1.getReceiveEvent());

		System.out.println(smS1.toDOT());
	}

}
