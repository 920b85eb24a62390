/*
 * Builds and shows non-modal dialogs sized from their content's preferred size and capped to the
 * screen. showInfoDialog puts a component in a scroll pane above a Close button, and showDialog
 * puts a DialogPane's component above OK and Cancel buttons and lets approve decide whether OK
 * closes. Both give the content a GridBagLayout row that takes the extra space and add a button
 * row below it. They then pack, resize and place the window at the given point, which
 * computeDialogLocation can work out for a centred window.
 */
package com.bridadex.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogWindow {

    public static void showInfoDialog(Frame parentFrame, JComponent pane,
	    String title, Point location) {

	// false makes the dialog non-modal, so show returns without waiting for Close.
	final JDialog dialog = new JDialog(parentFrame, false);
	final JComponent content = pane;
	dialog.setTitle(title);

	final JScrollPane scrollPane = new JScrollPane(content);

	final JButton closeButton = new JButton("Close");
	closeButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	    }
	});

	// obtain desired dialog size
	final Dimension size = content.getPreferredSize();
	// Pads the preferred size: a 300x200 pane with a 25-pixel-high button asks for 310 by 275.
	final int w = size.width + 10;
	final int h = size.height + closeButton.getPreferredSize().height + 50;

	// limit dialog size to the screen
	final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Each side is capped 50 pixels short of the screen, e.g. 1200 wide on a 1024-wide screen
	// becomes 974; the scroll pane takes up the overflow.
	final int dw = w < scrSize.width - 50 ? w : scrSize.width - 50;
	final int dh = h < scrSize.height - 50 ? h : scrSize.height - 50;

	// assemble dialog content
	Container cont = dialog.getContentPane();
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	cont.setLayout(gridbag);

	c.weightx = 1;
	c.weighty = 1;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(1, 1, 1, 1);
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(scrollPane, c);
	cont.add(scrollPane);

	// Only the later anchor, EAST, takes effect. Coming after a REMAINDER component puts the
	// button on its own row, and weighty 0.01 against the content's 1 leaves that row almost no
	// extra height.
	c.anchor = c.WEST;
	c.weightx = 1.0;
	c.weighty = 0.01;
	c.fill = GridBagConstraints.NONE;
	c.anchor = c.EAST;
	c.gridwidth = 1;
	c.weightx = 0;
	gridbag.setConstraints(closeButton, c);
	cont.add(closeButton);

	dialog.pack();
	// pack makes the window displayable; setSize then replaces the packed size with the capped
	// one.
	dialog.setSize(dw, dh);
	dialog.setLocation(location.x, location.y);

	dialog.show();
    }

    public static void showDialog(Frame parentFrame, DialogPane ctrl,
	    String title, Point location) {

	final JDialog dialog = new JDialog(parentFrame, false);
	final DialogPane controller = ctrl;
	final JComponent content = ctrl.getComponent();
	dialog.setTitle(title);

	final JButton okButton = new JButton("OK");
	final JButton cancelButton = new JButton("Cancel");

	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// OK closes only when approve(true) returns true, while Cancel below always closes.
		if (controller.approve(true))
		    dialog.dispose();
	    }
	});
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		controller.approve(false);
		dialog.dispose();
	    }
	});
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);

	// obtain desired dialog size
	final Dimension size = content.getPreferredSize();
	final Dimension buttonSize = buttonPanel.getPreferredSize();
	int w = 0;
	// Width is the wider of content and button panel plus 10, e.g. widths of 200 and 180 give 210.
	if (size.width > buttonSize.width)
	    w = size.width + 10;
	else
	    w = buttonSize.width + 10;
	final int h = size.height + buttonSize.height + 50;

	// limit dialog size to the screen
	final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	final int dw = w < scrSize.width - 50 ? w : scrSize.width - 50;
	final int dh = h < scrSize.height - 50 ? h : scrSize.height - 50;

	// assemble dialog content
	Container cont = dialog.getContentPane();
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	cont.setLayout(gridbag);

	c.weightx = 1;
	c.weighty = 1;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(1, 1, 1, 1);
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(content, c);
	cont.add(content);

	c.anchor = c.WEST;
	c.weightx = 1.0;
	c.weighty = 0.01;
	c.fill = GridBagConstraints.NONE;
	c.anchor = c.EAST;
	c.gridwidth = 1;
	c.weightx = 0;
	gridbag.setConstraints(buttonPanel, c);
	cont.add(buttonPanel);

	dialog.pack();
	dialog.setSize(dw, dh);
	dialog.setLocation(location.x, location.y);

	dialog.show();
    }

    /**
     * Subtracting 80 before halving lifts the window 40 pixels above centre: on a 1024x768 screen
     * a 400x300 size gives (312, 194).
     */
    public static Point computeDialogLocation(Dimension size) {
	final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	final Point location = new Point(((scrSize.width - size.width) / 2),
		((scrSize.height - size.height - 80) / 2));
	return location;
    }

}
