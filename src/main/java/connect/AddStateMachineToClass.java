/*
 * Builds a UML state machine on each class of a Connect from the region, vertex and transition
 * model held in the cbClass that matches that class. addCreatedStateMachines runs
 * addCreatedStateMachine once per class. Each run replaces the class's same-named state machine,
 * builds its regions, vertices and transitions recursively, adds a statechart diagram and adds any
 * missing attributes. The created transitions are collected in one ConnectSupport per class.
 * Trigger, effect and guard dependencies are set on Connect only after every class is built, and
 * the static connect and number fields are reset at the start of each run.
 */
package connect;

import brateTor.cbAttribute;
import brateTor.cbClass;
import brateTor.cbStateSort;
import brateTor.smCont;
import brateTor.smRegion;
import brateTor.smTransition;
import brateTor.smV;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;
import com.ibm.xtools.umlnotation.UMLDiagramKind;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.ReceiveOperationEvent;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.Vertex;

public class AddStateMachineToClass {

	/**
	 * Counter for transition names, reset to 0 per run and incremented by each setTransition, so
	 * names run T0:, T1:, … across all classes of one run.
	 */
	private static int number;

	/**
	 * Set by addCreatedStateMachines and read by getStaticOperation, getSMEvent and createGuard,
	 * so those need that call to have happened first.
	 */
	private static Connect connect;

	/**
	 * Pattern for one or more ASCII letters or digits.
	 */
	public static String ObjectName = "[A-Za-z0-9]+";

	/**
	 * <p>生成したステートマシンを各クラスに追加し、Transitionの依存性を設定する
	 * @param connect
	 */
	public static void addCreatedStateMachines(Connect connect) {
		AddStateMachineToClass.connect = connect;
		number = 0;
		Set<ConnectSupport> suports = new HashSet<ConnectSupport>();
		for (org.eclipse.uml2.uml.Class _class: connect.getClassess()) {
			suports.add(addCreatedStateMachine(connect, _class));
		}
		// Second pass, which starts only after every class has its state machine and transitions.
		for (ConnectSupport support : suports) {
			for (Transition transition: support.getTransitions()) {
				connect.setTrigDependency(transition, support);
				connect.setEffectDependency(transition, support);
				connect.setGuardDependency(transition, support);
			}
		}
	}

	/**
	 * <p>一つのクラスにSMを記述し、属性を追加するメソッド
	 * @param connect
	 * @param _class
	 */
	public static ConnectSupport addCreatedStateMachine(Connect connect, org.eclipse.uml2.uml.Class _class) {
		// Created before the try so it is returned even when ErrorOccur is caught, holding
		// whatever transitions were added before the failure.
		ConnectSupport suport = new ConnectSupport(_class);
		cbClass cb_class = getCbClass(connect, _class);
		StateMachine eclipse_statemachine = createStateMachine(_class);
		try {
			setRegion(eclipse_statemachine, cb_class.getStateMachine().getRegionTop(), cb_class, suport, _class);
			createStateMachineDiagram(eclipse_statemachine, cb_class);
			for (cbAttribute attr : cb_class.getAttributes()) {
				addAttr (_class, attr);
			}
			return suport;
		} catch (ErrorOccur e) {
			e.showMessage();
		}
		return suport;
	}

	/**
	 * Looks up the cbClass by the communication class name, then retries with the first letter
	 * lowercased, e.g. "Robot" becomes "robot"; it may still return null.
	 */
	private static cbClass getCbClass(Connect connect, org.eclipse.uml2.uml.Class _class) {
		String class_name = connect.getCommunicationClassName(_class);
		cbClass cb_class = connect.getUML().getClass(class_name);

		if (cb_class == null) {
			cb_class = connect.getUML().getClass(class_name.substring(0, 1).toLowerCase() + class_name.substring(1));
		}
		return cb_class;
	}


	/**
	 * Names the machine "StateMachine_" plus the class name. A behavior already owned under that
	 * name is destroyed first, so a rerun replaces it instead of adding a second one. The factory
	 * instance only supplies the EClass; it is returned only if the created behavior is not a
	 * StateMachine.
	 */
	private static StateMachine createStateMachine(org.eclipse.uml2.uml.Class _class) {
		String name = "StateMachine_" + _class.getName();

		// すでに存在するステートマシンは消す
		Behavior beh = _class.getOwnedBehavior(name);
		if (beh != null) {
			beh.destroy();
		}
		StateMachine state_machine = UMLFactory.eINSTANCE.createStateMachine();

		beh = _class.createOwnedBehavior(name, state_machine.eClass());
		if (beh instanceof StateMachine) {
			return (StateMachine) beh;
		} else {
			return state_machine;
		}
	}


	/**
	 * <p>Region,State,Transitionを作る
	 * @param object
	 * @param resion
	 * @param nowClass
	 * @param suport
	 * @param object_class
	 * @throws ErrorOccur
	 */
	private static Region setRegion(Object object, smRegion resion, cbClass nowClass, ConnectSupport suport, org.eclipse.uml2.uml.Class object_class) throws ErrorOccur {
		// Accepts a StateMachine or a State as owner. A region of the same name is destroyed and
		// recreated. The vertices are the smV entries whose smCont ties them to this smRegion with
		// getTypeRS true.
		Region nowR = null;
		if (object instanceof StateMachine) {
			nowR = ((StateMachine)object).getRegion(resion.getName());
			if (nowR != null) {
				nowR.destroy();
			}
			nowR = ((StateMachine)object).createRegion(resion.getName());
		} else if (object instanceof State) {
			nowR = ((State)object).getRegion(resion.getName());
			if (nowR != null) {
				nowR.destroy();
			}
			nowR = ((State)object).createRegion(resion.getName());
		} else {
			new ErrorOccur("領域の作成", object + "をチェックしてください。致命的なエラーが発生しました。");
		}
		//まずVを全部作る
		Set<smV> Vs = new HashSet<smV>();
		for (smCont cont : nowClass.getStateMachine().getCont()) {
			// The smRegion is compared by identity, not by name.
			if (cont.getRegion() == resion && cont.getTypeRS()) {
				Vs.add(cont.getV());
			}
		}
		Set<Vertex> subvertices = new HashSet<Vertex>();
		for (smV nowV : Vs) {
			subvertices.add(setV(nowR, nowV, nowClass, suport, object_class));
		}



		//createしたV同士をTransitionでつなぐ
		for (smTransition T : nowClass.getStateMachine().getTransitions()) {
			// A transition is created here only when both its ends belong to this region, so one
			// whose ends lie in different regions is not created at this level.
			if (Vs.contains(T.getTgt()) && Vs.contains(T.getSrc())) {
				setTransition(nowR, subvertices, T, nowClass, suport, object_class);
			}
		}
		return nowR;
	}

	/**
	 * Initial, fork and join vertices all become Pseudostates, final ones FinalStates, and simple
	 * or composite ones States; each is named with the smV name, which setTransition later matches
	 * on.
	 */
	private static Vertex setV(Region region, smV nowV, cbClass nowClass, ConnectSupport suport, org.eclipse.uml2.uml.Class object_class) throws ErrorOccur {
		if (nowV.getSort() == cbStateSort.initialPseudoState ||
				nowV.getSort() == cbStateSort.forkPseudoState ||
				nowV.getSort() == cbStateSort.joinPseudoState) {
			Pseudostate state = UMLFactory.eINSTANCE.createPseudostate();
			Vertex vertex = region.createSubvertex(nowV.getName(), state.eClass());
			return vertex;
		} else if (nowV.getSort() == cbStateSort.finalState) {
			FinalState state = UMLFactory.eINSTANCE.createFinalState();
			Vertex vertex = region.createSubvertex(nowV.getName(), state.eClass());
			return vertex;
		} else if (nowV.getSort() == cbStateSort.simpleState || nowV.getSort() == cbStateSort.compositeState) {
			//コンポジットの場合Regionを再帰的に追加する
			State state = UMLFactory.eINSTANCE.createState();
			state.setName(nowV.getName());
			Vertex vertex = region.createSubvertex(nowV.getName(), state.eClass());
			if (nowV.getSort() == cbStateSort.compositeState) {
				for (smCont cont : nowClass.getStateMachine().getCont()) {
					// For a composite state, smCont entries with getTypeRS false link the smV to
					// its child regions, which are built by recursing into setRegion with the new
					// vertex as owner.
					if (cont.getV() == nowV && !cont.getTypeRS()) {
						setRegion(vertex, cont.getRegion(), nowClass, suport, object_class);
					}
				}
			}
			return vertex;
		} else {
			new ErrorOccur("create SM", "Vの追加に失敗しました。");
			return null;
		}
	}

	/**
	 * <p>Transitionを作る
	 * @param region
	 * @param subvertices
	 * @param T
	 * @param nowClass
	 * @param suport
	 * @param object_class
	 * @throws ErrorOccur
	 */
	private static void setTransition(Region region, Set<Vertex> subvertices, smTransition T, cbClass nowClass, ConnectSupport suport, org.eclipse.uml2.uml.Class object_class) throws ErrorOccur {
		// The name starts as "T" plus the counter plus ": "; createTrigger appends the trigger
		// name, e.g. "T3: move".
		Transition transition = region.createTransition("T" + number++ + ": ");
		// Ends are matched by vertex name, so if two vertices share a name the last one iterated
		// is used.
		for (Vertex vertex : subvertices) {
			if (vertex.getName().equals(T.getSrc().getName())) {
				transition.setSource(vertex);
			}
			if (vertex.getName().equals(T.getTgt().getName())) {
				transition.setTarget(vertex);
			}
		}

		if (T.getEff() != null && T.getEff().getStatementContent() != null) {
			createEffect(transition, T);
		}
		if (T.getTrig() != null) {
			createTrigger(transition, T, object_class);
		}

		if (T.getGrd() != null && T.getGrd().getExpString() != null) {
			createGuard(transition, T);
		}
		// Recorded even when no trigger, effect or guard was attached.
		suport.addTransition(transition);
	}

	/**
	 * @param transition
	 * @param T
	 * @throws ErrorOccur
	 */
	private static void createEffect(Transition transition, smTransition T)
			throws ErrorOccur {
		// The regex matches a literal backslash followed by n, so a text such as a=1;\nb=2;
		// becomes a=1;b=2;. The cleaned text is used both as the effect's name and as its body
		// under language "UAL".
		String effect_value = T.getEff().getStatementContent().replaceAll("\\\\n", "");
		OpaqueBehavior OB = UMLFactory.eINSTANCE.createOpaqueBehavior();
		Behavior effect = transition.createEffect(effect_value, OB.eClass()	);
		OpaqueBehavior ope_effect = (OpaqueBehavior)effect;
		setBody(ope_effect, effect_value, "UAL");
	}

	/**
	 * Languages and bodies are parallel lists, so a new language and its body are appended
	 * together, and an existing entry's body is replaced at the same index.
	 */
	private static void setBody(OpaqueBehavior behavior, String value, String language) {
		int index = getBodyIndex(behavior, language);
		if (index == -1) {
			//body not found.
			behavior.getLanguages().add(language);
			behavior.getBodies().add(value);
		} else {
			behavior.getBodies().set(index, value);
		}
	}

	/**
	 * Returns the position of the first language equal to the given one, ignoring case, e.g. [C++,
	 * ual] with "UAL" gives 1; no match or an empty list gives -1.
	 */
	private static int getBodyIndex(OpaqueBehavior behavior, String language) {
		int index = 0;
		boolean isFound = false;
		for (Iterator<String> it = behavior.getLanguages().iterator();
				it.hasNext() && !isFound; ) {
			String lang = it.next();
			if (lang.equalsIgnoreCase(language)) {
				isFound = true;
			} else {
				index++;
			}
		}
		if (!isFound) {
			index = -1;
		}
		return index;
	}

	/**
	 * <p>Triggerを作成し、対応するOperationのEventを設定する
	 * @param transition
	 * @param T
	 * @param object_class
	 * @throws ErrorOccur
	 */
	private static void createTrigger(Transition transition, smTransition T, org.eclipse.uml2.uml.Class object_class)
			throws ErrorOccur {
		// A null or empty trigger name creates no Trigger.
		if (T.getTrig().getName() != null && !T.getTrig().getName().isEmpty()) {
			transition.setName(transition.getName() + T.getTrig().getName());
			Trigger trig = transition.createTrigger(T.getTrig().getName());
			// The operation name is the trigger name with Connect.reply_head removed, cut at the
			// first underscore, e.g. "move_2" gives "move".
			Operation ope = getStaticOperation(object_class, T.getTrig().getName().replace(Connect.reply_head, "").split("_")[0]);
			// The Trigger stays on the transition without an event when no operation matches.
			if (ope == null) {
				return;
			}
			Event event = getSMEvent(ope, T);
			trig.setEvent(event);
		}
	}

	/**
	 * Searches the class's own operations first, then every class owned by the connect package,
	 * returning the first name match, or null if there is none.
	 */
	private static Operation getStaticOperation(org.eclipse.uml2.uml.Class object_class, String operation_name) throws ErrorOccur {
		if(object_class == null || operation_name == null) {
			new ErrorOccur("create SM", "Operationの取得に失敗しました");
		}
		for (Operation operation : object_class.getOperations()) {
			if (operation_name.equals(operation.getName())) {
				//すでに存在するなら
				return operation;
			}
		}

		//クラスに見つからないのでパッケージから探す
		for (Object object : connect.getPackage().getOwnedElements()) {
			if (object instanceof org.eclipse.uml2.uml.Class) {
				for (Operation operation : ((org.eclipse.uml2.uml.Class)object).getOperations()) {
					if (operation.getName().equals(operation_name)) {
						return operation;
					}
				}
			}
		}

		new ErrorOccur("create SM", "Operationの取得に失敗しました");
		return null;
	}

	/**
	 * Returns the last ReceiveOperationEvent in the package whose operation is ope, or null if
	 * there is none.
	 */
	private static Event getSMEvent(Operation ope, smTransition T) {
		Event event = null;
		for (Object object : connect.getPackage().getOwnedElements()) {
			if (object instanceof ReceiveOperationEvent) {
				if (((ReceiveOperationEvent)object).getOperation() == ope) {
					event = (Event)object;
				}
			}
		}
		return event;
	}



	/**
	 * Skips attributes whose name is already owned. A new attribute gets a fresh PrimitiveType,
	 * named "Boolean" for names ending in _receive or _send and left unnamed otherwise.
	 */
	private static void addAttr(org.eclipse.uml2.uml.Class _class,
			cbAttribute attr) {
		for (Property property: _class.getOwnedAttributes()) {
			if (property.getName().equals(attr.getName())) {
				return;
			}
		}

		Type type = UMLFactory.eINSTANCE.createPrimitiveType();
		if (attr.getName().endsWith("_receive") || attr.getName().endsWith("_send")) {
			type.setName("Boolean");
		}
		_class.createOwnedAttribute(attr.getName(), type);
	}

	/**
	 * The diagram is named from the cbClass name, which can differ in case from the UML class name
	 * used for the machine when getCbClass used its lowercase fallback.
	 */
	private static void createStateMachineDiagram(StateMachine state_machine, cbClass nowClass) {
		String StateMachineName = "StateMachine_" + nowClass.getName();
		// ステートマシン図を作成する
		IUMLDiagramHelper helper = UMLModeler.getUMLDiagramHelper();
		Diagram dgm = helper.createDiagram(state_machine,
				UMLDiagramKind.STATECHART_LITERAL, state_machine);
		dgm.setName(StateMachineName);
	}



	/**
	 * Strips the "== true" suffix to get a message name, e.g. "go_send == true" gives "go". It
	 * then looks for any operation in the package's classes whose name ends with it, such as "go"
	 * or "robotgo". The guard, named by the whole expression, is created only if one is found.
	 */
	private static void createGuard(Transition transition, smTransition T) {
		String str_set = getMessageNameInGuard(T.getGrd().getExpString());
		Operation ope = null;
		for (Object object : connect.getPackage().getOwnedElements()) {
			if (object instanceof org.eclipse.uml2.uml.Class) {
				for (Operation operation : ((org.eclipse.uml2.uml.Class)object).getOperations()) {
					if (operation.getName().endsWith(str_set)) {
							ope = operation;
					}
				}
			}
		}
		if (ope == null) {
			return;
		}
		Constraint constrain = UMLFactory.eINSTANCE.createConstraint();
		transition.createGuard(T.getGrd().getExpString(), constrain.eClass());

	}

	private static String getMessageNameInGuard(String m_name) {
		return m_name.replace("_send == true", "").replace("_receive == true", "");
	}

}
