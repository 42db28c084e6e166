/*
 * Builds a six-service request flow as a model and as a class diagram, then passes the model to
 * CSCB.cd2sm under the label "CSCB8". The brateTor_2 model gets the types, the classes and twelve
 * messages, and two of those messages are sync calls paired with replies. The cbCD diagram is
 * built on that model and names the same classes. It links them by connections, puts each message
 * on a directed line and records which message leads to which. The diagram refers to classes and
 * messages only by their name strings, so those strings must match on both sides.
 */
package cscb;

import brateTor.cbCD;
import brateTor.cbClass;
import brateTor.cbMessage;
import brateTor.cbMessageSort;
import brateTor.brateTor_2;

import connect.ErrorOccur;

public class CSCB8 {

	public static void main(String[] args) throws ErrorOccur{
		
		// ClassSet定義
		brateTor_2 uml = new brateTor_2();
		
		// typeMessage定義
		String typeMessage = "Request Messsage";
		
		//S:Service 宣言
		String nameS1 = "Service1";
		// Each service name is used as a type name, a class name and a diagram class name, so
		// changing one of these strings changes it in every step below.
		String nameS2 = "Service2";
		String nameS3 = "Service3";
		String nameS4 = "Service4";
		String nameS5 = "Service5";
		String nameS6 = "Service6";
		
		
		//M:Message 宣言
		String nameM1 = "Req1";
		String nameM2 = "Req1_rep";
		String nameM3 = "Check1";
		String nameM4 = "Check2";
		String nameM5 = "Check3";
		String nameM6 = "Ack1";
		String nameM7 = "Check4";
		String nameM8 = "Check5";
		String nameM9 = "Check5_rep";
		String nameM10 = "Info";
		String nameM11 = "Answer";
		String nameM12 = "ReplyCheck2";
		
		
		
		//仕様記述
		uml = new brateTor_2();
		
		// 型定義
		uml.addType(nameS1);
		
		uml.addType(nameS2);

		uml.addType(nameS3);
		
		uml.addType(nameS4);
		
		uml.addType(nameS5);
		
		uml.addType(nameS6);
		
		uml.addType(typeMessage);
		
		
		//Class定義
		cbClass c1 = uml.addClass(nameS1,nameS1);
		
		cbClass c2 = uml.addClass(nameS2,nameS2);

		cbClass c3 = uml.addClass(nameS3,nameS3);

		cbClass c4 = uml.addClass(nameS4,nameS4);	
		
		cbClass c5 = uml.addClass(nameS5,nameS5);
		
		cbClass c6 = uml.addClass(nameS6,nameS6);
		
		
		//メッセージの定義
		cbMessage sync1 = uml.addMessage(c2,nameM1,typeMessage,cbMessageSort.syncCall);
		
		// Each message's class argument is the class at the target end of its diagram line. For
		// example, Req1 goes to Service2 (c2) on the line Service1→Service2, and its reply
		// Req1_rep goes to Service1 (c1) on the line back.
		cbMessage reply1 = uml.addMessage(c1,nameM2,typeMessage,cbMessageSort.reply);

		// Pairs the sync call with its reply. The second pair, Check5 and Check5_rep between
		// Service4 and Service6, is joined the same way further down.
		sync1.setPartnerMessage(reply1);
		
		uml.addMessage(c3,nameM3,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c4,nameM4,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c5,nameM5,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c2,nameM6,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c6,nameM7,typeMessage,cbMessageSort.asyncCall);
		
		cbMessage sync2 = uml.addMessage(c6,nameM8,typeMessage,cbMessageSort.syncCall);
		
		cbMessage reply2 = uml.addMessage(c4,nameM9,typeMessage,cbMessageSort.reply);

		sync2.setPartnerMessage(reply2);
		
		uml.addMessage(c4,nameM10,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c1,nameM11,typeMessage,cbMessageSort.asyncCall);

		uml.addMessage(c2,nameM12,typeMessage,cbMessageSort.asyncCall);

		
		// クラス図の宣言
		cbCD cd = new cbCD(uml, "cd1");
		
		// クラスの定義
		cd.addClass(nameS1);
		cd.addClass(nameS2);
		cd.addClass(nameS3);
		cd.addClass(nameS4);
		cd.addClass(nameS5);
		cd.addClass(nameS6);
		
		// 接続の定義
		cd.addConnection(nameS1, nameS2);
		// A line can run either way along a connection. For example, Info runs Service5→Service4
		// over the connection declared as (Service4, Service5).
		cd.addConnection(nameS2, nameS3);
		cd.addConnection(nameS2, nameS4);
		cd.addConnection(nameS2, nameS5);
		cd.addConnection(nameS3, nameS6);
		cd.addConnection(nameS4, nameS5);
		cd.addConnection(nameS4, nameS6);
		
		
		// 線の定義
		cd.addLine(nameS1, nameS2, nameM1);
		cd.addLine(nameS2, nameS1, nameM2);
		cd.addLine(nameS2, nameS3, nameM3);
		cd.addLine(nameS2, nameS4, nameM4);
		cd.addLine(nameS2, nameS5, nameM5);
		cd.addLine(nameS3, nameS2, nameM6);
		cd.addLine(nameS3, nameS6, nameM7);
		cd.addLine(nameS4, nameS6, nameM8);
		cd.addLine(nameS6, nameS4, nameM9);
		cd.addLine(nameS5, nameS4, nameM10);
		cd.addLine(nameS2, nameS1, nameM11);
		cd.addLine(nameS4, nameS2, nameM12);
		
		
		
		// 関係の定義
		cd.addRelation(nameM1, nameM2);
		// Req1 fans out to its reply and to Check1, Check2 and Check3. The branches meet again at
		// ReplyCheck2, which both Check5_rep and Info lead to.
		cd.addRelation(nameM1, nameM3);	
		cd.addRelation(nameM1, nameM4);
		cd.addRelation(nameM1, nameM5);
		cd.addRelation(nameM3, nameM4);
		cd.addRelation(nameM3, nameM6);
		cd.addRelation(nameM3, nameM7);
		cd.addRelation(nameM4, nameM8);
		cd.addRelation(nameM5, nameM10);
		cd.addRelation(nameM7, nameM9);
		cd.addRelation(nameM8, nameM9);
		cd.addRelation(nameM9, nameM12);
		cd.addRelation(nameM10, nameM12);
		cd.addRelation(nameM12, nameM11);
		
		// 新たな関係の計算
		cd.calcOrderRelations();

		
		// SMLogが出力される
		CSCB.cd2sm(uml, "CSCB8");
		
		
	
	}

}
