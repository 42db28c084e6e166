/*
 * A Swing frame that shows one check box per given name, with OK and Cancel at the bottom and All
 * and AllClear at the top. The constructor blocks its calling thread until OK is pressed with at
 * least one box checked, or until Cancel is confirmed, and then hides the frame. The caller then
 * reads the chosen names from getCheckd. Cancel, including closing the window, unchecks every box,
 * so an empty set means nothing was chosen.
 */
package connect;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SelectDialog extends JFrame implements ActionListener {
	private static final long serialVersionUID = 2L;
	private String[] CDnames;
	/**
	 * Set from the button handler on the event thread and polled by the constructing thread, so it
	 * must be volatile for the loop in last to see the change.
	 */
	private volatile boolean ClickButton;
	private JPanel panel;
	private JCheckBox[] check_boxes;
	private Container contentPane;
	private JPanel buttonPane;
	private JPanel topButtonPane;
	private JButton OKButton;
	private JButton CancelButton;
	private JButton AllButton;
	private JButton AllClearButton;

	public SelectDialog(final String[] CDnames, final String title) {
		// firstAction has to run first because it stores CDnames and creates the panels that the
		// check boxes and buttons are added to.
		firstAction(title, CDnames);
		AddCheckButton(CDnames);
		OKButton = addButton("OK", this, false);
		CancelButton = addButton("Cancel", this, false);
		AllButton = addButton("All", this, true);
		AllClearButton = addButton("AllClear", this, true);
		last();
	}

	public Set<String> getCheckd() {

		final Set<String> checkd = new HashSet<>();
		// The labels of the checked boxes are returned; two boxes with the same label give one
		// entry.
		for (final JCheckBox box : check_boxes)
			if (box.isSelected())
				checkd.add(box.getText());
		return checkd;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (event.getSource() == OKButton) {
			// With nothing checked, the user gets a message and the frame stays open.
			if (getCheckd().size() == 0)
				JOptionPane.showMessageDialog(this, "必ず1つ以上チェックを入れてください");
			else {
				ClickButton = true;
				dispose();
			}
		} else if (event.getSource() == CancelButton) {
			if (JOptionPane.showConfirmDialog(this, "作成せずに終了しますか？",
					"確認", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// Clearing every box makes getCheckd return an empty set, which is how the caller
				// can tell a cancel apart from OK.
				for (final JCheckBox box : check_boxes)
					box.setSelected(false);
				ClickButton = true;
				dispose();
			}
		} else if (event.getSource() == AllButton) {
			for (final JCheckBox box : check_boxes)
				box.setSelected(true);
		} else if (event.getSource() == AllClearButton)
			for (final JCheckBox box : check_boxes)
				box.setSelected(false);
	}

	private void firstAction(final String title, final String[] CDnames) {
		this.CDnames = CDnames;
		ClickButton = false;
		setAlwaysOnTop(true);
		setTitle(title);
		setBounds(100, 100, 300, 250);
		// Closing the window does not dispose it directly; the listener below sends the close
		// through the same confirmation step as Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent event) {
				actionPerformed(new ActionEvent(CancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
			}
		});
		panel = new JPanel();
		buttonPane = new JPanel();
		topButtonPane = new JPanel();
		contentPane = getContentPane();
		contentPane.add(panel, BorderLayout.CENTER);
	}

	private void last() {

		contentPane.add(buttonPane, BorderLayout.SOUTH);
		contentPane.add(topButtonPane, BorderLayout.NORTH);
		setVisible(true);
		// block until OK or Cancel has been confirmed
		while (true) {
			if (ClickButton) {
				break;
			}
			try {
				// The flag is checked every 10 ms. If the thread is interrupted, the method
				// returns at once and the frame is left visible.
				Thread.sleep(10);
			} catch (final InterruptedException e) {
				return;
			}
		}
		setVisible(false);
	}

	private void AddCheckButton(final String[] list) {
		check_boxes = new JCheckBox[list.length];
		// CDnames is the same array the constructor passes as list, so both lengths agree.
		for (int i = 0; i < CDnames.length; i++) {
			check_boxes[i] = new JCheckBox(list[i]);
			panel.add(check_boxes[i]);
		}
	}

	private JButton addButton(final String name, final ActionListener action, final boolean top) {
		final JButton button = new JButton(name);
		button.addActionListener(action);
		if (top)
			topButtonPane.add(button);
		else
			buttonPane.add(button);
		return button;
	}

}
