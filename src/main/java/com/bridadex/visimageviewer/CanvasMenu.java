/*
 * Builds the Canvas menu, with a Display Mode submenu and a Flip Mode submenu whose items each
 * pass their command number and the CanvasManager singleton to an ExecuteAdapter.
 */
package com.bridadex.visimageviewer;

import com.bridadex.feature.ExecuteAdapter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu for canvas.
 */
public class CanvasMenu {

	public static void main(String[] args) {
	}
	
	/**
	 * The item fields are replaced on each createCanvasMenu call, so they refer to the items of
	 * the latest menu built.
	 */
	private JMenuItem orig;
    private JMenuItem vpfit;
    private JMenuItem bfit;
    private JMenuItem normal;
	private JMenuItem leftright;
	private JMenuItem topbottom;
	private JMenuItem topbotlefrig;
    private JMenu dispMode;
    private JMenu flipMode;
		
	public JMenu createCanvasMenu() {
		CanvasManager cm = CanvasManager.getInstance();
		JMenu canvasMenu = new JMenu("Canvas");
		
		dispMode = new JMenu("Display Mode");
		flipMode = new JMenu("Flip Mode");
		canvasMenu.add(dispMode);
		canvasMenu.add(flipMode);
		
        orig = new JMenuItem("Actual size");
        vpfit = new JMenuItem("Viewport fit");
        bfit = new JMenuItem("Best fit");
		// Each number passed here must be one of the cases CanvasManager.execute handles; a number
		// outside them gives an item that changes nothing.
		orig.addActionListener(new ExecuteAdapter(cm, CanvasManager.ACTUAL_SIZE));
        vpfit.addActionListener(new ExecuteAdapter(cm, CanvasManager.VIEWPORT_FIT));
        bfit.addActionListener(new ExecuteAdapter(cm, CanvasManager.BEST_FIT));		
        dispMode.add(orig);
        dispMode.add(vpfit);
        dispMode.add(bfit);
        
        // These labels are separate strings from those getFlipModeString puts on the message bar,
        // so renaming one does not rename the other.
        normal = new JMenuItem("Normal");
		leftright = new JMenuItem("Left to Right");
		topbottom = new JMenuItem("Top to Bottom");
		topbotlefrig = new JMenuItem("Top to Bottom and left to right");
		flipMode.add(normal);
		flipMode.add(leftright);
		flipMode.add(topbottom);
		flipMode.add(topbotlefrig);
        
		normal.addActionListener(new ExecuteAdapter(cm, CanvasManager.FLIP_NORMAL));
		leftright.addActionListener(new ExecuteAdapter(cm, CanvasManager.LEFT_RIGHT));
		topbottom.addActionListener(new ExecuteAdapter(cm, CanvasManager.TOP_BOTTOM));
		topbotlefrig.addActionListener(new ExecuteAdapter(cm, CanvasManager.LEFT_RIGHT_TOP_BOTTOM));
        
        canvasMenu.add(dispMode);
        canvasMenu.add(flipMode);
        canvasMenu.addSeparator();
		
		return(canvasMenu);
	}
}
