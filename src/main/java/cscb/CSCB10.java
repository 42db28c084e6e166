/*
 * Builds a three-class sample with four asynchronous messages whose relations form a diamond: M1
 * precedes M2 and M3, and both precede M4. It then derives and exports state machines into the
 * CSCB10 subdirectory.
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB10 {

	public static void main(final String[] args) throws ErrorOccur {
		brateTor_2 uml = new brateTor_2();
		final String typeMessage = "Messsage";

		final String nameS1 = "S1";
		final String nameS2 = "S2";
		final String nameS3 = "S3";

		final String nameM1 = "M1";
		final String nameM2 = "M2";
		final String nameM3 = "M3";
		final String nameM4 = "M4";

		uml = new brateTor_2();
		uml.addType(nameS1);
		uml.addType(nameS2);
		uml.addType(nameS3);
		uml.addType(typeMessage);

		// S1 is registered as a type and added to the diagram but gets no addClass call here; only
		// S2 and S3 become model classes.
		final cbClass c2 = uml.addClass(nameS2, nameS2);
		final cbClass c3 = uml.addClass(nameS3, nameS3);

		// Each message is added to the class named second in its addLine call below, so M1 and M2
		// go to S2 and M3 and M4 go to S3.
		uml.addMessage(c2, nameM1, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c2, nameM2, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c3, nameM3, typeMessage, cbMessageSort.asyncCall);
		uml.addMessage(c3, nameM4, typeMessage, cbMessageSort.asyncCall);

		final cbCD cd = new cbCD(uml, "cd1");
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addConnection(nameS1, nameS2);
		cd.addConnection(nameS2, nameS3);
		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS1, nameS2, nameM2);
		cd.addLine(nameS2, nameS3, nameM3);
		cd.addLine(nameS2, nameS3, nameM4);

		cd.addRelation(nameM1, nameM2);
		cd.addRelation(nameM1, nameM3);
		cd.addRelation(nameM2, nameM4);
		cd.addRelation(nameM3, nameM4);
		cd.calcOrderRelations();
		CSCB.cd2sm(uml, "CSCB10");
	}

}
