/*
 * Builds the File menu, wiring each item to the FileManager singleton with the command number it
 * should run, and nests a Look and feel submenu built by createLookAndFeelMenu.
 */
package com.bridadex.visimageviewer;

import com.bridadex.feature.ExecuteAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Creates a file menu for the image list viewer.
 */
public class FileMenu {

	public static void main(String[] args) {
	}

	private JMenuItem open;
	private JMenuItem exit;
	private JMenuItem save; 
    private JMenuItem saveas; 
	private JMenuItem print;
	private JMenu lookAndFeel; 
	
	/**
	 * Creates a file menu for the image list viewer.
	 *
	 * @return  file menu object
	 */
	public JMenu createFileMenu() {
		FileManager fm = FileManager.getInstance();
    
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
 
		// The second argument is the item's mnemonic, while the accelerator adds Ctrl+O as a
		// shortcut that works without opening the menu.
		open = new JMenuItem("Open", KeyEvent.VK_O);
		open.setAccelerator(
		  KeyStroke.getKeyStroke(KeyEvent.VK_O,
		     ActionEvent.CTRL_MASK));
		open.addActionListener(new ExecuteAdapter(fm, FileManager.OPEN));
        save = new JMenuItem("Save");
        save.addActionListener(new ExecuteAdapter(fm, FileManager.SAVE));
		print = new JMenuItem("Print", KeyEvent.VK_P);
		print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
		  ActionEvent.CTRL_MASK));
		print.addActionListener(new ExecuteAdapter(fm, FileManager.PRINT));
		// Ctrl+S is bound to Save as; the plain Save item has neither mnemonic nor accelerator.
		saveas = new JMenuItem("Save as", KeyEvent.VK_S);
		saveas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
		  ActionEvent.CTRL_MASK));
		saveas.addActionListener(new ExecuteAdapter(fm, FileManager.SAVE_AS));
		exit = new JMenuItem("Exit");
		exit.addActionListener(new ExecuteAdapter(fm, FileManager.EXIT));
		
		// Items are added in an order different from their creation: Open, Print, Save, Save as,
		// then the look and feel submenu and Exit, each group set off by separators.
		fileMenu.add(open);
		fileMenu.add(print);
        fileMenu.add(save);
		fileMenu.add(saveas);
		fileMenu.addSeparator();
		fileMenu.add(createLookAndFeelMenu());
		fileMenu.addSeparator();
		fileMenu.add(exit);

		return(fileMenu);
	}

	
	private JMenu createLookAndFeelMenu() {
		FileManager fm = FileManager.getInstance();
        
		JMenu menu = new JMenu("Look and feel");
		// Native and Metal reach the platform look and feel and the cross-platform one through
		// FileManager.execute, and they take Ctrl+N and Ctrl+M.
		JMenuItem native_look = new JMenuItem("Native", KeyEvent.VK_N);
		native_look.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
		  ActionEvent.CTRL_MASK));
		JMenuItem metal_look = new JMenuItem("Metal", KeyEvent.VK_M);
		metal_look.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
		  ActionEvent.CTRL_MASK));
		menu.add(native_look);
		menu.add(metal_look);
        metal_look.addActionListener(new ExecuteAdapter(fm, FileManager.LOOK_AND_FEEL_METAL));
        native_look.addActionListener(new ExecuteAdapter(fm, FileManager.LOOK_AND_FEEL_NATIVE));
		return(menu);
	}
}
