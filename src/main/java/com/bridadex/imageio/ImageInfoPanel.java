package com.bridadex.imageio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOException;
import javax.imageio.ImageTypeSpecifier;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 *  A panel that displays the SampleModel and ColorModel info for RenderedImage or ImageTypeSpecifier data.
 *
 */
public class ImageInfoPanel extends JPanel {
	
	  /**
	   * The image and type this panel was built from.
	   */
	  RenderedImage image;
      ImageTypeSpecifier it;
      private Dimension prSize; 
   
      /**
       * Create an ImageInfoPanel for rendered image.
       * 
       * @param img
       * @throws IIOException
       */
      public ImageInfoPanel(RenderedImage img) throws IIOException {
		  
	    if ( img == null )
		  throw new IIOException("ImageInfoPanel can't be constructed becuase rendered image is null");
		 
		image = img;
		it = new  ImageTypeSpecifier(img);	  
        createUI();
	 }
	
	  /**
	   * Leaves image null, so getRenderedImage returns null.
	   */
	  public ImageInfoPanel(ImageTypeSpecifier imageType) throws IIOException {
		
		if ( imageType == null )
		   throw new IIOException("ImageInfoPanel can't be constructed becuase imageTypeSpecifier  is null");
		  	  
	    it = imageType;	  
        createUI();
	 }
	  
    /**
     * Return the RenderedImage.
     * 
     * @return RenderedImage
     */  
    public RenderedImage getRenderedImage() {
        return image;
    } 
    
	/**
	 * Return the ImageTypeSpecifier.
	 * 
	 * @return  ImageTypeSpecifier
	 */
	 public ImageTypeSpecifier getImageTypeSpecifier() {
		return it;
	 } 
	    
    /**
     * Retrieve the sample model and/or ColorModel information for a RenderedImage.
     *
     * @param img  
     * @return A Map of label/value strings.
     */
    public static Map retrieveImageDataAttributes(RenderedImage img) throws IIOException {
        
		ImageTypeSpecifier imageType = new ImageTypeSpecifier(img);
		
		return retrieveImageDataAttributes(imageType);
		
	}

	/**
	  * Retrieve the sample model and/or ColorModel info from an ImageTypeSpecifier.
	  *
	  * @param imageType  
	  * @return A Map of informational label/value strings.
	  */
	 public static Map retrieveImageDataAttributes(ImageTypeSpecifier imageType) throws IIOException {
		 
		// Insertion order is kept, and it becomes the row order of the table.
		Map infoMap = new LinkedHashMap();
		
		try {  
			   // A null imageType fails here and leaves as an IIOException from the catch below.
			   int bufImgType = imageType.getBufferedImageType();
			   // look up the name of the BufferedImage.TYPE_* constant matching the type
			   Field field[] = BufferedImage.class.getFields();
			   
			   // Stays empty when no constant has a matching value.
			   String imageTypeAsString = "";
			   // getFields also lists inherited public fields, and the first whose int value
			   // equals the type wins. A field that can't be read as an int throws and ends the
			   // whole lookup in an IIOException.
			   for( int a=0;a<field.length;a++) {	
				 if ( field[a].getInt(BufferedImage.class) == bufImgType) {
					System.out.println( "field name = " + field[a].getName());
					imageTypeAsString = field[a].getName();
					break;
				 }
				}
			    
			   infoMap.put("bufferedImageType", imageTypeAsString);   
			   infoMap.put("colorModel", imageType.getColorModel().getClass().getName());
			   infoMap.put("sampleModel", imageType.getSampleModel().getClass().getName());
				
			   int numComponents = imageType.getNumComponents();
			   infoMap.put("numComponents", Integer.toString(numComponents));
			
			   int numBands = imageType.getNumBands();
   
			   infoMap.put("numBands", Integer.toString(numBands));
			   
			   // Values are joined with ", ", so three 8-bit bands give "8, 8, 8". Zero bands give
			   // an empty string.
			   int b[] = new int[numBands];
			   StringBuffer s = new StringBuffer();
			   for(int i=0; i < b.length;i++) {
				 String newValue = Integer.toString( b[i] = imageType.getBitsPerBand(i) );
				 s.append( (i < b.length-1) ? newValue + ", " : newValue );
			   }

			   infoMap.put("bitsPerBand", s.toString()); 
		  }
		  catch (Exception e ) {
							
			// Only the message survives; the new exception carries no cause.
			System.out.println(e.getMessage());
			throw new IIOException(" Couldn't read attributes");
		
		}

	   return infoMap;
  }
    
	/**
	 * Create the UI components.
	 */
	public void createUI() throws IIOException {
		 JPanel mainPanel = new JPanel();
		 
		 // Reads it, so it must be set before this runs. Each call adds another panel.
		 JTable table = createJTable(retrieveImageDataAttributes(it));
		 JScrollPane scrollPane = new JScrollPane(table);	
		 scrollPane.setBorder(BorderFactory.createTitledBorder("Image Data Info"));
		 
   	     mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		 mainPanel.add(scrollPane);

		 add(mainPanel);
	    
	    // Width comes from the table alone, while height comes from the scroll pane and so
	    // includes the titled border.
	    int prefWidth = table.getPreferredSize().width;
	    int prefHeight = scrollPane.getPreferredSize().height; 
	    prSize = new Dimension(prefWidth, prefHeight);  
      
	}

	/* (non-Javadoc)
	 * Return the preferred size based on the JTable preferred size.
	 */
	public Dimension getPreferredSize() { 
		// Null until createUI finishes, so the default layout size is used until then.
		if ( prSize == null ) 
    	  return super.getPreferredSize();
		else
		  return prSize;
	}
	  
  /**
   * Create a JTable to display the information.
   *
   * @param infoMap A Map of label/value strings to display.
   * @return  JTable that can be added to a JScrollPane or other container.
   */
  public JTable createJTable(Map infoMap) {
       int infoMapSize = infoMap.size();
	   Iterator iter = infoMap.keySet().iterator();
	   // Rows are sized to the map. Skipped entries leave null rows at the end.
	   String[][] tableInfo = new String[infoMapSize][3];
	   
	   Object mapEntry = null;
	   int i = 0;
      
       while( iter.hasNext() ) {	
      	  
		  try {
      	    mapEntry = (String)iter.next();     	  
			// A null key is skipped without advancing the row counter.
			if(mapEntry == null) continue;
      	    Object mapValue = infoMap.get(mapEntry);
			String mapValueString = (mapValue instanceof String) ? (String)mapValue : mapValue.toString();
			
      	    tableInfo[i][0] = Integer.toString(i+1);
			tableInfo[i][1] = (String)mapEntry;
			tableInfo[i][2] = mapValueString;
					
			if ( ++i >= infoMapSize ) break;
         } catch ( Exception e ) { System.out.println(e); continue; }
      }
	  
      String [] columnNames = {"","Property Name", "Value"};
	  JTable table = new JTable(tableInfo, columnNames);
      table.setAutoCreateColumnsFromModel(true);
	
	  // set the preferred width for the columns
	  table.getColumnModel().getColumn(0).setPreferredWidth(20);
	  table.getColumnModel().getColumn(1).setPreferredWidth(180);
	  table.getColumnModel().getColumn(2).setPreferredWidth(300);
      
	  // viewport height fits the filled rows
	   int i_row_height = table.getRowHeight();
	   // Height fits only the filled rows. Six entries at 16 pixels each give 96.
	   table.setPreferredScrollableViewportSize(new Dimension(500, i_row_height * i));
      
      return table;
    
   }
    
    /**
     * Show a modal dialog for the supplied ImageTypeSpecifier.
     *
     * @param imageType  
     * @param imageFileName 
     */
    public static void showDialog(ImageTypeSpecifier imageType, String imageFileName) throws IIOException {
    	
        // Modal with a fresh Frame owner, so show blocks until Close disposes the dialog.
        final JDialog dialog = new JDialog(new Frame(), true);
        dialog.setTitle("Image data info for " + imageFileName);
        ImageInfoPanel infoPanel = new ImageInfoPanel(imageType);
       	
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
  		    if( dialog != null ) {
  			  dialog.dispose();
  		    }
          }
        });

 
        JScrollPane scrollPane = new JScrollPane(infoPanel);	

	    Dimension prSize = infoPanel.getPreferredSize();
    	// Adds a 50-pixel margin, and the button height to the height.
    	int prefWidth = prSize.width + 50;
    	int prefHeight = prSize.height + closeButton.getPreferredSize().height + 50;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Clamped to the screen minus 50. With a 1024-wide screen, 600 stays 600 and 1200 becomes
		// 974.
		prefWidth = (prefWidth < screenSize.width - 50) ? prefWidth : screenSize.width - 50;
    	prefHeight = (prefHeight < screenSize.height - 50) ? prefHeight : screenSize.height - 50;
    	       
	    scrollPane.setPreferredSize(new Dimension(prefWidth, prefHeight));
	          
        Container dialogContainer = dialog.getContentPane();
        GridBagLayout layoutManager = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        dialogContainer.setLayout(layoutManager);

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(1, 1, 1, 1); 
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layoutManager.setConstraints(scrollPane, constraints);
        dialogContainer.add(scrollPane);
      
      
        constraints.weightx = 1.0;
        // The tiny weight gives nearly all extra height to the scroll pane.
        constraints.weighty = 0.01;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        layoutManager.setConstraints(closeButton, constraints);
        dialogContainer.add(closeButton);
  
        dialog.pack();
		// Overrides the packed size with the clamped size.
		dialog.setSize(prefWidth, prefHeight);
        dialog.show();
        dialog.getOwner().dispose();
    } 
}
