/*
 * Builds the Image menu: Rotate and Shear open dialogs through ImageManager command numbers, Lens
 * is a check box that switches the lens window, and three items show reader attributes, metadata
 * and image data info for the first selected file.
 */
package com.bridadex.visimageviewer;

import com.bridadex.feature.ExecuteAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Creates the image menu.
 */
public class ImageMenu {
	public static void main(String[] args) {
	}
	
	private JMenuItem rotate;
	private JMenuItem shear;
	private JMenuItem readAttrib;
	private JMenuItem metadata;
	private JMenuItem imageinfo;
    private JCheckBoxMenuItem lens;
  
	
	public JMenu createImageMenu() {
		ImageManager im = ImageManager.getInstance();
    
		JMenu imageMenu = new JMenu("Image");
		imageMenu.setMnemonic(KeyEvent.VK_I);
  
  	// Rotate sends ROTATE_CUSTOM, which opens the rotation dialog rather than rotating by a fixed
  	// angle; Ctrl+R triggers it.
  	rotate = new JMenuItem("Rotate", KeyEvent.VK_R);
    rotate.setAccelerator(
	  KeyStroke.getKeyStroke(KeyEvent.VK_R,
	    ActionEvent.CTRL_MASK));
  	rotate.addActionListener(
      new ExecuteAdapter(im, ImageManager.ROTATE_CUSTOM));
  
	  shear = new JMenuItem("Shear", KeyEvent.VK_H);
  	shear.setAccelerator(
	  KeyStroke.getKeyStroke(KeyEvent.VK_H,
      ActionEvent.CTRL_MASK));
  	shear.addActionListener(
        new ExecuteAdapter(im, ImageManager.SHEAR_CUSTOM));

  	// Lens uses its own listener because the LENS case in ImageManager.execute always calls
  	// lens(true); passing the check state lets unchecking close the lens frame and turn panning
  	// and zooming back on.
  	lens = new JCheckBoxMenuItem("Lens", false);
  	lens.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent evt) {
          // The cast holds because this listener is added only to the lens check box item.
          JCheckBoxMenuItem t=(JCheckBoxMenuItem)evt.getSource();
          System.out.println("change event " + t.getState()); 
          ImageManager imageManager = ImageManager.getInstance();
          imageManager.lens(t.getState());
        }
      });
    lens.setArmed(false);

	  readAttrib = new JMenuItem("Show reader attributes");
  	readAttrib.addActionListener(
      new ExecuteAdapter(im, ImageManager.SHOW_READ_ATTRIBUTES));

	  metadata = new JMenuItem("Show metadata");
  	metadata.addActionListener(
      new ExecuteAdapter(im, ImageManager.SHOW_METADATA));
  
	  imageinfo = new JMenuItem("Show image data info");
  	imageinfo.addActionListener(
      new ExecuteAdapter(im, ImageManager.SHOW_IMAGE_INFO));
		
  	// Menu order is Rotate, Shear, Lens, a separator, then image info, reader attributes and
  	// metadata.
  	imageMenu.add(rotate);
  	imageMenu.add(shear);
  	imageMenu.add(lens);
	imageMenu.addSeparator();
	imageMenu.add(imageinfo);
	imageMenu.add(readAttrib);
	imageMenu.add(metadata);

		return(imageMenu);
	}
	
}
