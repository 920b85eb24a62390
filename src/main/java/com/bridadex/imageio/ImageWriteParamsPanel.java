/*
 * Builds a Swing editor for an ImageWriteParam and writes the chosen settings back into it.
 * createUI asks the param what it supports. It then stacks titled sub-panels for compression type,
 * compression quality, tile size, tile offsets and progressive mode, but only where the param
 * supports them. It records those answers in flags that updateImageWriteParam later uses to know
 * which widgets exist. showDialog hosts the panel in a modal dialog and copies widget state into
 * the param only on OK. Building the compression panels already switches the param to explicit
 * compression mode and may set its compression type, so those changes remain even after Cancel.
 */
package com.bridadex.imageio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.imageio.ImageWriteParam;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageWriteParamsPanel extends JPanel {

	/**
	 * Quality as an integer percent; the slider, not the text field, is what updateImageWriteParam
	 * reads.
	 */
	JSlider qualSlider;
	JTextField qualityField;
	/**
	 * Tile size fields, created only when the param can write tiles.
	 */
	protected JTextField twidth, theight;
	/**
	 * Offset fields stay null unless the param can also offset tiles, which is why updateTiling
	 * checks them for null before parsing.
	 */
	protected JTextField txoffset, tyoffset;
	/**
	 * The param this panel edits. showDialog reads it back after the modal dialog closes.
	 */
	ImageWriteParam imWriteParam;
	/**
	 * Capability flags filled once in createUI; updateImageWriteParam tests the same flags, so it
	 * only reads widgets whose panel was actually built.
	 */
	boolean comprSupported;
	boolean canWriteTiles;
	boolean canWriteProgressive;
	boolean canOffsetTiles;
	JComboBox comprModeCB;
	JComboBox comprTypeCB;
	JComboBox progressiveModeCB;
	static final String[] comprModesStr = {
		"Explicit", "Default", "Copy From Metadata", "Disabled" };
	static final int[] comprModes = { 
		ImageWriteParam.MODE_EXPLICIT, ImageWriteParam.MODE_DEFAULT,
		ImageWriteParam.MODE_COPY_FROM_METADATA, ImageWriteParam.MODE_DISABLED };
	/**
	 * progModesStr and progModes are parallel: combo index i shows progModesStr[i] and is written
	 * back as progModes[i], so both must keep the same order and length.
	 */
	static final String[] progModesStr = { 
		"Default", "Copy From Metadata", "Disabled" };
	static final int[] progModes = { 
		ImageWriteParam.MODE_DEFAULT,
		ImageWriteParam.MODE_COPY_FROM_METADATA, ImageWriteParam.MODE_DISABLED };

	/**
	 * imWriteParam must be non-null, since createUI queries it straight away.
	 */
	public ImageWriteParamsPanel(ImageWriteParam imWriteParam) {
		this.imWriteParam = imWriteParam;
		createUI();
	}
	
	public ImageWriteParam getImageWriteParam() {
		return this.imWriteParam;
	}

	public void createUI() {

		JPanel vpane = new JPanel();
		vpane.setLayout(new BoxLayout(vpane, BoxLayout.Y_AXIS));
		
		comprSupported = imWriteParam.canWriteCompressed(); 
		canWriteTiles = imWriteParam.canWriteTiles();
		canOffsetTiles = imWriteParam.canOffsetTiles();
		canWriteProgressive = imWriteParam.canWriteProgressive();
		
		// The compression type panel must come before the quality panel: it forces explicit mode
		// and makes sure a compression type is set, which the quality getters need.
		if (comprSupported) {
			vpane.add(createCompressionModePanel());
			vpane.add(createQualityPanel());
		}
		if (canWriteTiles) {
			vpane.add(createTilesetParamsPanel());
			// Offsets are only offered together with tile size, because updateTiling passes both
			// in one setTiling call.
			if (canOffsetTiles) {
				vpane.add(createTileOffsetParamsPanel());
			}
		}
		if (canWriteProgressive) {
			vpane.add(createProgressiveModePanel());
		}

		add(vpane);
	}

	protected JPanel createProgressiveModePanel() {
		int progressiveMode = imWriteParam.getProgressiveMode();

		progressiveModeCB = new JComboBox(progModesStr);
		
		JLabel label = new JLabel("Progressive Modes");

		int i;
		int mi = -1;
		for (i = 0; i < progModes.length; i++) {
			if (progressiveMode == progModes[i]) {
				mi = i;
				break;
			}
		}
		
		// Index 0 is already the combo's default, so only later matches need selecting. A mode not
		// in progModes, such as MODE_EXPLICIT, leaves mi at -1 and the box shows "Default". For
		// example, MODE_DISABLED gives mi = 2.
		if (mi > 0 && mi < progModes.length) {
			progressiveModeCB.setSelectedIndex(mi);
		}
		
		JPanel panel = new JPanel();
		panel.add(label);
		panel.add(progressiveModeCB);

		panel.setBorder(
				BorderFactory.createTitledBorder(new EtchedBorder(), "Progressive Mode"));

		return panel;
	}

	protected JPanel createCompressionModePanel() {
		comprModeCB = new JComboBox(comprModesStr);
		
		// ImageWriteParam throws IllegalStateException from getCompressionType and
		// setCompressionType unless the compression mode is explicit, so the mode is forced first.
		if (imWriteParam.getCompressionMode() != ImageWriteParam.MODE_EXPLICIT) {
			imWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		}

		JLabel label = new JLabel("Type");
		
		String[] compTypes = imWriteParam.getCompressionTypes();		
		comprTypeCB = new JComboBox(compTypes);
		
		String currCompress = imWriteParam.getCompressionType();
		if (currCompress != null) {
			int i;
			int ci = -1;
			for (i = 0; i < compTypes.length; i++) {
				// The match ignores case; as with the progressive box, a match at index 0 or no
				// match leaves the first entry selected.
				if (currCompress.equalsIgnoreCase(compTypes[i])) {
					ci = i;
					break;
				}
			}
			if (ci > 0 && ci < compTypes.length) {
				comprTypeCB.setSelectedIndex(ci);
			}
		} else {
			// With no type set yet, the first type is chosen so the param agrees with the combo's
			// default selection.
			imWriteParam.setCompressionType(compTypes[0]);
		}

		JPanel panel = new JPanel();

		panel.add(label);
		panel.add(comprTypeCB);

		panel.setBorder(
				BorderFactory.createTitledBorder(new EtchedBorder(), "Compression Schemes"));

		return panel;
	}

	protected JPanel createQualityPanel() {
		int i;
 
		// The quality getters also require explicit mode; this check keeps the mode right even if
		// this panel is built on its own, though a type still has to be set when several exist.
		if (imWriteParam.getCompressionMode() != ImageWriteParam.MODE_EXPLICIT) {
			imWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		}

		String[] qualityDescriptions = imWriteParam.getCompressionQualityDescriptions();
		JTable table = null;
		if (qualityDescriptions != null) {
			float[] qualityValues = imWriteParam.getCompressionQualityValues();

			// One row per description: its quality value, the bit rate the param reports for that
			// value, and the text.
			String[][] tabledat = new String[qualityDescriptions.length][3];
			
			for (i = 0; i < qualityDescriptions.length; i++) {
				tabledat[i][0] = Float.toString(qualityValues[i]);
				tabledat[i][2] = qualityDescriptions[i];
				tabledat[i][1] = Float.toString(imWriteParam.getBitRate(qualityValues[i]));
			}
			String[] colnames = { "Value", "Bit Rate", "Description" };			
			table = new JTable(tabledat, colnames);
		}

		float currq = imWriteParam.getCompressionQuality();
		imWriteParam.getBitRate(currq);

		int minq = 0;
		int maxq = 105;
		// Truncates to a percent: quality 0.75 gives 75, while 0.999 gives 99.
		int currv = (int)(currq*100);

		qualityField = new JTextField(5);
		qualityField.setText(Integer.toString(currv));

		// A maximum of 105 with the extent of 5 set below keeps the value at most 100, since value
		// plus extent may not exceed the maximum, so 100 maps back to quality 1.0.
		qualSlider = new JSlider(minq, maxq, currv);
		int majSpace = 20;
		int minSpace = 5;
		qualSlider.setMajorTickSpacing(majSpace);
		qualSlider.setMinorTickSpacing(minSpace);
		qualSlider.setExtent(minSpace);
		qualSlider.setPaintTicks(true);
		qualSlider.setPaintLabels(true);

		JPanel panel = new JPanel();
		GridBagLayout gridbig = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbig);
		
		c.weighty = 1.0;
		c.weightx = 0.5;
		c.insets = new Insets(0, 10, 0, 10);

		c.gridwidth = 1;
		JLabel label = new JLabel("Set Quality");
		gridbig.setConstraints(label, c);
		panel.add(label);

		gridbig.setConstraints(qualSlider, c);
		panel.add(qualSlider);

		// REMAINDER ends the first row after the text field, so the description table, if any,
		// takes a row of its own.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbig.setConstraints(qualityField, c);
		panel.add(qualityField);
		
		if (table != null) {
			JScrollPane scrollpane = new JScrollPane(table);
			scrollpane.setPreferredSize(new Dimension(300, 100));

			scrollpane.setBorder(
					BorderFactory.createTitledBorder(new EtchedBorder(), "Compression Quality Description"));

			c.insets = new Insets(0, 10, 0, 20);
			gridbig.setConstraints(scrollpane, c);
			panel.add(scrollpane);
		}
		
		addQulityParamsEventAdapter();

		panel.setBorder(
				BorderFactory.createTitledBorder(new EtchedBorder(), "Compression Quality"));

		return panel;
	}

	/**
	 * Keeps the text field and slider in step. Enter in the field moves the slider, and text that
	 * is not an integer is ignored. The slider clamps out-of-range input and echoes it back:
	 * typing 150 sets the slider to 100, whose change event rewrites the field as 100.
	 */
	protected void addQulityParamsEventAdapter() {
		qualityField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int pval;
				try {
					pval = (Integer.valueOf(((JTextField)ae.getSource()).getText())).intValue();
					qualSlider.setValue(pval);
				} catch (Exception e) {}
			}
		});

		this.qualSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ae) {
				Object o = ae.getSource();
				if (o instanceof JSlider) {
					// The field is updated only when a drag ends, not on every intermediate value.
					if (((JSlider)ae.getSource()).getValueIsAdjusting() == false) {
						int tsl = ((JSlider)ae.getSource()).getValue();
						qualityField.setText(Integer.toString(tsl));
					}
				}
			}
		});
	}

	public JPanel createTilesetParamsPanel() {
		twidth = new JTextField(5);
		theight = new JTextField(5);

		// getTileWidth and getTileHeight throw unless tiling mode is explicit and tiling has been
		// set, so otherwise the fields start empty. A caught failure is printed and also leaves
		// them empty.
		if (imWriteParam.getTilingMode() == imWriteParam.MODE_EXPLICIT) {
			try {			
				int wi = imWriteParam.getTileWidth();
				int hi = imWriteParam.getTileHeight();
				twidth.setText(Integer.toString(wi));
				theight.setText(Integer.toString(hi));
			} catch (Exception e) { 
				System.out.println("createTilesetParamsPanel()" + e.getMessage());
			}
		}

		GridBagLayout gridbig = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// Width label, width field, height label and height field share one row; REMAINDER on the
		// height field closes it.
		JPanel panel = new JPanel();  // subpanel
		panel.setLayout(gridbig);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.gridwidth = 1;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridwidth = 1;
		JLabel label = new JLabel("Width  ", JLabel.RIGHT);
		gridbig.setConstraints(label, c);
		panel.add(label);

		gridbig.setConstraints(twidth, c);
		panel.add(twidth);

		label = new JLabel("Height ", JLabel.RIGHT);
		gridbig.setConstraints(label, c);
		panel.add(label);

		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbig.setConstraints(theight, c);
		panel.add(theight);

		panel.setBorder(
				BorderFactory.createTitledBorder(new EtchedBorder(), "Tile Dimension"));

		return panel;	
	}

	public JPanel createTileOffsetParamsPanel() {
		txoffset = new JTextField(5);
		tyoffset = new JTextField(5);

		// The offsets are read without checking the tiling mode; if the param cannot supply them,
		// the exception is printed and the fields start empty.
		try {
 			int xoff = imWriteParam.getTileGridXOffset();
			int yoff = imWriteParam.getTileGridYOffset();
			txoffset.setText(Integer.toString(xoff));
			tyoffset.setText(Integer.toString(yoff));
			}  catch (Exception e) {
			System.out.println("createTileOffsetParamsPanel()" + e.getMessage());
		}

		GridBagLayout gridbig = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel();  // subpanel
		panel.setLayout(gridbig);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.gridwidth = 1;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridwidth = 1;
		JLabel label = new JLabel("X Offset", JLabel.RIGHT);
		gridbig.setConstraints(label, c);
		panel.add(label);

		gridbig.setConstraints(txoffset, c);
		panel.add(txoffset);

		label = new JLabel("Y Offset", JLabel.RIGHT);
		gridbig.setConstraints(label, c);
		panel.add(label);

		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbig.setConstraints(tyoffset, c);
		panel.add(tyoffset);

		panel.setBorder(
				BorderFactory.createTitledBorder(new EtchedBorder(), "Tile Grid Offset"));

		return panel;	
	}
	
	/**
	 * Copies widget state into the param and is called only from the OK button. Each section is
	 * guarded by the flag that built its widgets.
	 */
	protected void updateImageWriteParam() {
		if (comprSupported) {
			String[] compTypes = imWriteParam.getCompressionTypes();
			imWriteParam.getCompressionType();	
			// The combo was built from getCompressionTypes, so its index picks the same entry from
			// this fresh call.
			int typeIndx = comprTypeCB.getSelectedIndex();	
			try {
				imWriteParam.setCompressionType(compTypes[typeIndx]);
			} catch(Exception e) {
				System.out.println(e);
			}
	
			int qualityValue = qualSlider.getValue();
			// Converts the slider percent back to a fraction: 75 becomes 0.75.
			imWriteParam.setCompressionQuality(qualityValue / 100.0f);
		}
		if (canWriteTiles) {
			updateTiling();
		}
		if (canWriteProgressive) {
			int progIndx = progressiveModeCB.getSelectedIndex();	
			try {
				// Maps the index through the parallel arrays: "Copy From Metadata" at index 1
				// writes MODE_COPY_FROM_METADATA.
				imWriteParam.setProgressiveMode(progModes[progIndx]);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Width and height must both parse, or the whole tiling update is skipped and the error
	 * printed, for example when the width field is empty. Offsets default to 0 but share one try,
	 * so x "8" with y "abc" gives offsets 8 and 0.
	 */
	private void updateTiling() {
		int heightVal, widthVal;
		int xoff = 0, yoff = 0;
		try {	
			heightVal = Integer.parseInt(theight.getText());
			widthVal = Integer.parseInt(twidth.getText());
			try {
				if (txoffset != null) {
					xoff = Integer.parseInt(txoffset.getText());
				}
				if (tyoffset != null) {
					yoff = Integer.parseInt(tyoffset.getText());
				}
			} catch (Exception e) {}
			// setTiling requires explicit tiling mode, so the mode is switched first.
			if (imWriteParam.getTilingMode() != imWriteParam.MODE_EXPLICIT) {
				imWriteParam.setTilingMode(imWriteParam.MODE_EXPLICIT);
			}
			imWriteParam.setTiling(widthVal, heightVal, xoff, yoff);
		} catch (Exception e)  {
			System.out.println("Update tiling " + e.getMessage());
		}
	}

	/**
	 * Returns the same param object it was given; its settings are overwritten only if OK is
	 * pressed, while Cancel just closes the dialog.
	 */
	public static ImageWriteParam showDialog(ImageWriteParam imWriteParam, String suffix) {
		// A new Frame owns the dialog so it can be modal without a caller window; the frame is
		// disposed once the dialog closes.
		final JDialog dialog = new JDialog(new Frame(), true);
		dialog.setTitle("Write Parameters for " + suffix + " images");

		final ImageWriteParamsPanel panel = new ImageWriteParamsPanel(imWriteParam);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.updateImageWriteParam();
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});

		Container pane = dialog.getContentPane();
		pane.add("Center", panel);
		JPanel bpanel = new JPanel();
		bpanel.add(ok);
		bpanel.add(cancel);
		pane.add("South", bpanel);

		Dimension dd = panel.getPreferredSize();
		int dialogWidth = dd.width + 40;
		// Preferred panel size plus a 40-pixel margin and room for the buttons: a 400x300 panel
		// with a 25-pixel button gives 440x365.
		int dialogHeight = dd.height + ok.getPreferredSize().height + 40;
		dialog.setSize(dialogWidth, dialogHeight);

		// show() blocks until OK or Cancel disposes the modal dialog, so the return below sees any
		// update made by OK.
		dialog.show();
		dialog.getOwner().dispose();

		return panel.getImageWriteParam();
	}

}
