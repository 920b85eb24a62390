package com.bridadex.imageviewer;

import com.bridadex.imageviewer.ui.RotateUI;
import com.bridadex.imageviewer.ui.ShearPane;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The rotate pane above the shear pane.
 */
public class ManipUI extends JPanel {
	public ManipUI(GeomManip manip) {
		super(new GridLayout(2, 1));
		// The rotate pane is the one instance kept for manip; the shear pane is new for each
		// ManipUI.
		add(RotateUI.getInstance(manip));
		add(new ShearPane(manip));
	}
}
