/*
 * Builds a five-class order-handling sample in which every connection runs through Vendor, with
 * nine asynchronous messages. It then derives and exports state machines into the CSCB12
 * subdirectory.
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB12 {

	public static void main(final String[] args) throws ErrorOccur {
		brateTor_2 uml = new brateTor_2();
		final String typeMessage = "Messsage";

		final String nameS1 = "Customer";
		final String nameS2 = "Vendor";
		final String nameS3 = "Shipping";
		final String nameS4 = "Invoicing";
		final String nameS5 = "Scheduling";

		final String nameM1 = "order";
		final String nameM2 = "orderReply";
		final String nameM3 = "shipReq";
		final String nameM4 = "shipInfo";
		final String nameM5 = "productInfo";
		final String nameM6 = "shipType";
		final String nameM7 = "invoice";
		final String nameM8 = "productSchedule";
		final String nameM9 = "shipSchedule";

		uml = new brateTor_2();
		uml.addType(nameS1);
		uml.addType(nameS2);
		uml.addType(nameS3);
		uml.addType(nameS4);
		uml.addType(nameS5);
		uml.addType(typeMessage);

		final cbClass c1 = uml.addClass(nameS1, nameS1);
		final cbClass c2 = uml.addClass(nameS2, nameS2);
		final cbClass c3 = uml.addClass(nameS3, nameS3);
		final cbClass c4 = uml.addClass(nameS4, nameS4);
		final cbClass c5 = uml.addClass(nameS5, nameS5);

		// Each message is added to the class named second in its addLine call below; for example,
		// order is added to Vendor and orderReply to Customer.
		uml.addMessage(c2, nameM1, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c1, nameM2, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c3, nameM3, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c2, nameM4, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c4, nameM5, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c4, nameM6, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c2, nameM7, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c5, nameM8, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c5, nameM9, typeMessage, cbMessageSort.asyncCall);

		final cbCD cd = new cbCD(uml, "cd1");
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addClass(nameS4);
		cd.addClass(nameS5);
		// The four connections form a star centred on Vendor; no other pair of classes is
		// connected.
		cd.addConnection(nameS1, nameS2);
		cd.addConnection(nameS2, nameS3);
		cd.addConnection(nameS2, nameS4);
		cd.addConnection(nameS2, nameS5);
		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS2, nameS1, nameM2);
		cd.addLine(nameS2, nameS3, nameM3);
		cd.addLine(nameS3, nameS2, nameM4);
		cd.addLine(nameS2, nameS4, nameM5);
		cd.addLine(nameS2, nameS4, nameM6);
		cd.addLine(nameS4, nameS2, nameM7);
		cd.addLine(nameS2, nameS5, nameM8);
		cd.addLine(nameS2, nameS5, nameM9);

		// order precedes shipReq, productInfo and productSchedule. shipReq leads to shipInfo,
		// which precedes shipType, shipSchedule and orderReply, and shipType leads to invoice.
		// orderReply therefore follows three predecessors: shipInfo, invoice and shipSchedule.
		cd.addRelation(nameM1, nameM3);
		cd.addRelation(nameM3, nameM4);
		cd.addRelation(nameM1, nameM5);
		cd.addRelation(nameM4, nameM6);
		cd.addRelation(nameM6, nameM7);
		cd.addRelation(nameM1, nameM8);
		cd.addRelation(nameM4, nameM9);
		cd.addRelation(nameM4, nameM2);
		cd.addRelation(nameM7, nameM2);
		cd.addRelation(nameM9, nameM2);
		// Order relations are computed only after all ten message relations are added, just before
		// the state machines are derived.
		cd.calcOrderRelations();
		CSCB.cd2sm(uml, "CSCB12");
	}
}
