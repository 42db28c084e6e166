/*
 * Extends the three-service diagram with a fourth class, Service4, of the shipping type. From
 * Request the ordering splits into two branches. One runs through the synchronous inventory call
 * and its reply, the other through Request Shipping and its reply, and both end at Answer. The
 * model is then passed to CSCB.cd2sm as "CSCB5".
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB5 {

	public static void main(String[] args) throws ErrorOccur {
		brateTor_2 uml = new brateTor_2();
		String typeShop = "Shop Service";
		String typeHeadQ = "Headquarter Service ";
		String typeInventory = "Inventory Manage Service";
		String typeShip = "Shipping Manage Service";
		String typeMessage = "Request Messsage";

		String nameS1 = "Service1";
		String nameS2 = "Service2";
		String nameS3 = "Service3";
		String nameS4 = "Service4";

		String nameM1 = "Request";
		String nameM2 = "Request Inventory";
		String nameM3 = "Reply to Request Inventory";
		String nameM4 = "Answer";
		String nameM5 = "Request Shipping";
		String nameM6 = "Reply to Shipping Request";

		uml = new brateTor_2();
		uml.addType(typeShop);
		uml.addType(typeHeadQ);
		uml.addType(typeInventory);
		uml.addType(typeShip);
		uml.addType(typeMessage);

		cbClass c1 = uml.addClass(nameS1, typeShop);
		cbClass c2 = uml.addClass(nameS2, typeHeadQ);
		cbClass c3 = uml.addClass(nameS3, typeInventory);
		cbClass c4 = uml.addClass(nameS4, typeShip);

		uml.addMessage(c2, nameM1, typeMessage,cbMessageSort.asyncCall);
		cbMessage syncCall = uml.addMessage(c3, nameM2, typeMessage,cbMessageSort.syncCall);
		cbMessage reply = uml.addMessage(c2, nameM3, typeMessage,cbMessageSort.reply);
		// Only the inventory call is paired with a partner. Request Shipping and Reply to Shipping
		// Request are both plain asynchronous calls.
		syncCall.setPartnerMessage(reply);
		uml.addMessage(c1, nameM4, typeMessage,cbMessageSort.asyncCall);
		uml.addMessage(c4, nameM5, typeMessage,cbMessageSort.asyncCall);
		uml.addMessage(c2, nameM6, typeMessage,cbMessageSort.asyncCall);

		// CD
		cbCD cd = new cbCD(uml, "cd1");
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addClass(nameS4);

		cd.addConnection(nameS1, nameS2);
		cd.addConnection(nameS2, nameS3);
		cd.addConnection(nameS2, nameS4);

		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS2, nameS3, nameM2);
		cd.addLine(nameS3, nameS2, nameM3);
		cd.addLine(nameS2, nameS1, nameM4);
		// The shipping lines run along the connection from Service2 to Service4; Service4 receives
		// Request Shipping, and Service2 receives the reply.
		cd.addLine(nameS2, nameS4, nameM5);
		cd.addLine(nameS4, nameS2, nameM6);

		// First branch: Request, Request Inventory, Reply to Request Inventory, Answer.
		cd.addRelation(nameM1,nameM2);
		cd.addRelation(nameM2, nameM3);
		cd.addRelation(nameM3, nameM4);

		// Second branch: Request, Request Shipping, Reply to Shipping Request, Answer. This makes
		// Answer the target of two relations.
		cd.addRelation(nameM1, nameM5);
		cd.addRelation(nameM5, nameM6);
		cd.addRelation(nameM6, nameM4);

		cd.calcOrderRelations();
		CSCB.cd2sm(uml, "CSCB5");
	}

}
