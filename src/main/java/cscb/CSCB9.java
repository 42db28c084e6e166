/*
 * Builds a five-service flow of ten async messages, M1 to M10, as a model and as a class diagram,
 * then passes the model to CSCB.cd2sm under the label "CSCB9". It follows the same steps as the
 * six-service example, but with no sync call or reply pairing.
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB9 {

	public static void main(String[] args) throws ErrorOccur{
		
		// ClassSet定義
		brateTor_2 uml = new brateTor_2();
		
		// typeMessage定義
		String typeMessage = "Request Messsage";
		
		//S:Service 宣言
		String nameS1 = "Service1";
		String nameS2 = "Service2";
		String nameS3 = "Service3";
		String nameS4 = "Service4";
		String nameS5 = "Service5";
		
		
		//M:Message 宣言
		String nameM1 = "M1";
		String nameM2 = "M2";
		String nameM3 = "M3";
		String nameM4 = "M4";
		String nameM5 = "M5";
		String nameM6 = "M6";
		String nameM7 = "M7";
		String nameM8 = "M8";
		String nameM9 = "M9";
		String nameM10 = "M10";
		
		
		
		//仕様記述
		uml = new brateTor_2();
		
		// 型定義
		uml.addType(nameS1);
		
		uml.addType(nameS2);

		uml.addType(nameS3);
		
		uml.addType(nameS4);
		
		uml.addType(nameS5);
		
		uml.addType(typeMessage);
		
	
		//Class定義
		cbClass c1 = uml.addClass(nameS1,nameS1);
		
		cbClass c2 = uml.addClass(nameS2,nameS2);

		cbClass c3 = uml.addClass(nameS3,nameS3);

		cbClass c4 = uml.addClass(nameS4,nameS4);	
		
		cbClass c5 = uml.addClass(nameS5,nameS5);
		
		
		//メッセージの定義
		uml.addMessage(c2,nameM1,typeMessage,cbMessageSort.asyncCall);
		
		// Each message belongs to the class at the target end of its line. For example, M4 and M5
		// both go to Service5 (c5), on lines from Service3 and from Service4.
		uml.addMessage(c3,nameM2,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c4,nameM3,typeMessage,cbMessageSort.asyncCall);
		
		uml.addMessage(c5,nameM4,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c5,nameM5,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c3,nameM6,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c4,nameM7,typeMessage,cbMessageSort.asyncCall);
		
		uml.addMessage(c2,nameM8,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c2,nameM9,typeMessage,cbMessageSort.asyncCall);
		
		uml.addMessage(c1,nameM10,typeMessage,cbMessageSort.asyncCall);

		
		// クラス図の宣言
		cbCD cd = new cbCD(uml, "cd1");
		
		// クラスの定義
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addClass(nameS4);
		cd.addClass(nameS5);
		
		// 接続の定義
		cd.addConnection(nameS1, nameS2);
		cd.addConnection(nameS2, nameS3);
		cd.addConnection(nameS2, nameS4);
		cd.addConnection(nameS3, nameS5);
		cd.addConnection(nameS4, nameS5);
		
		
		// 線の定義
		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS2, nameS3, nameM2);
		cd.addLine(nameS2, nameS4, nameM3);
		cd.addLine(nameS3, nameS5, nameM4);
		cd.addLine(nameS4, nameS5, nameM5);
		// Service5 answers each branch: M6 goes back to Service3 and M7 to Service4. M8 and M9
		// then carry both branches back to Service2.
		cd.addLine(nameS5, nameS3, nameM6);
		cd.addLine(nameS5, nameS4, nameM7);
		cd.addLine(nameS3, nameS2, nameM8);
		cd.addLine(nameS4, nameS2, nameM9);
		cd.addLine(nameS2, nameS1, nameM10);
		
		
		
		// 関係の定義
		cd.addRelation(nameM1, nameM2);
		// The relations form a diamond. M1 splits into M2 and M3, and their successors M4 and M5
		// each lead to both M6 and M7. M8 and M9 join again in M10, the message back to Service1.
		// After these twelve pairs, calcOrderRelations derives further relations from them.
		cd.addRelation(nameM1, nameM3);	
		cd.addRelation(nameM2, nameM4);
		cd.addRelation(nameM3, nameM5);
		cd.addRelation(nameM4, nameM6);
		cd.addRelation(nameM5, nameM6);
		cd.addRelation(nameM4, nameM7);
		cd.addRelation(nameM5, nameM7);
		cd.addRelation(nameM6, nameM8);
		cd.addRelation(nameM7, nameM9);
		cd.addRelation(nameM8, nameM10);
		cd.addRelation(nameM9, nameM10);
		
		
		// 新たな関係の計算
		cd.calcOrderRelations();

		
		// SMLogが出力される
		CSCB.cd2sm(uml, "CSCB9");
		
		
	
	}

}
