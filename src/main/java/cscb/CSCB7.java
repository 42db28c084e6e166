/*
 * Five services exchange messages M1 to M7. Service1 makes a synchronous call, M1, to Service2,
 * and the reply is M7. Two flows start from M1: M2 to Service3 followed by M3 from Service3 to
 * Service1, and a ring of M4, M5, M6 through Service4 and Service5 that returns to Service2. The
 * model is passed to CSCB.cd2sm as "CSCB7".
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB7 {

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
		String nameS5 = "Service5";

		String nameM1 = "M1";
		String nameM2 = "M2";
		String nameM3 = "M3";
		String nameM4 = "M4";
		String nameM5 = "M5";
		String nameM6 = "M6";
		String nameM7 = "M7";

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
		// Service4 and Service5 share the shipping type string, so two classes here use one type.
		cbClass c5 = uml.addClass(nameS5, typeShip);

		cbMessage syncCall = uml.addMessage(c2, nameM1, typeMessage, cbMessageSort.syncCall);
		uml.addMessage(c3, nameM2, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c1, nameM3, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c4, nameM4, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c5, nameM5, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c2, nameM6, typeMessage, cbMessageSort.asyncCall);
		cbMessage reply = uml.addMessage(c1, nameM7, typeMessage, cbMessageSort.reply);
		// The sync call is created first and its reply last, and setPartnerMessage runs only once
		// both exist.
		syncCall.setPartnerMessage(reply);

		// CD
		cbCD cd = new cbCD(uml, "cd1");
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addClass(nameS4);
		cd.addClass(nameS5);

		cd.addConnection(nameS1, nameS2);
		cd.addConnection(nameS2, nameS3);
		cd.addConnection(nameS2, nameS4);
		cd.addConnection(nameS2, nameS5);
		cd.addConnection(nameS3, nameS1);
		// The Service3-to-Service1 and Service4-to-Service5 connections carry M3 and M5, the two
		// lines that do not touch Service2.
		cd.addConnection(nameS4, nameS5);

		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS3, nameS1, nameM3);
		cd.addLine(nameS2, nameS4, nameM4);
		cd.addLine(nameS4, nameS5, nameM5);
		cd.addLine(nameS5, nameS2, nameM6);
		cd.addLine(nameS2, nameS1, nameM7);
		// The addLine calls do not follow message numbering; the line for M2 is added last.
		cd.addLine(nameS2, nameS3, nameM2);

		cd.addRelation(nameM1, nameM2);
		cd.addRelation(nameM2, nameM3);

		cd.addRelation(nameM1, nameM4);
		cd.addRelation(nameM4, nameM5);
		cd.addRelation(nameM5, nameM6);

		// M7 is the target of two relations, from M2 and from M6, so in the relation graph the
		// reply comes after both flows. M3 has no successor.
		cd.addRelation(nameM2, nameM7);
		cd.addRelation(nameM6, nameM7);

		cd.calcOrderRelations();
		CSCB.cd2sm(uml, "CSCB7");
	}

}
