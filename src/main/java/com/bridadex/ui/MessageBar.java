/*
 * A status bar panel made of one or more lowered, light grey text areas side by side. Segments
 * either split the width evenly in a GridLayout or, when one width weight is given for each
 * segment, get proportional preferred widths in a GridBagLayout. The size field is what getSize
 * and getPreferredSize report in place of the panel's own values, and setSize gives every segment
 * an equal share of it. Text goes to a segment by index, or to segment 0 by default.
 */
package com.bridadex.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class MessageBar extends JPanel {

	JTextArea messageBar[] = new JTextArea[0];
	int numOfSegments = 1;
	/**
	 * divider is never assigned in this class.
	 */
	int divider[]= new int[0];
	JComponent messagePane = new JPanel();
	Dimension size;

	public MessageBar(Dimension pSize) {
		super();
		size = pSize;
		this.messageBar = new JTextArea[1];
		this.messageBar[0] = createMessageBar(pSize);
		this.setLayout(new GridLayout(1, 1));
		this.add(messageBar[0]);
	}

	/**
	 * Each area gets pSize.width / segments, e.g. 600 wide in 4 segments gives 150 each, with any
	 * remainder dropped; 0 segments throws ArithmeticException.
	 */
	public MessageBar(Dimension pSize, int segments) {

		numOfSegments = segments;
		size = pSize;
		this.messageBar = new JTextArea[segments];
		Dimension messageSize = new Dimension(pSize.width / segments,
				pSize.height);
		GridLayout flow = new GridLayout(1, segments);
		setLayout(flow);
		for (int i = 0; i < segments; i++) {
			messageBar[i] = createMessageBar(messageSize);
			add(messageBar[i]);
		}
	}

	public Dimension getSize() {
		return size;
	}

	/**
	 * Overrides Component.setSize(Dimension) without calling the superclass, so only the stored
	 * size and the segments' preferred sizes change.
	 */
	public void setSize(Dimension pSize) {
		size = pSize;
		modifySize(pSize);
		
	}

	public void setPrefereedSize(Dimension pSize){
		size = pSize;
		modifySize(pSize);
		
	}
	public Dimension getPreferredSize() {
		return size;
	}

	private void modifySize(Dimension pSize){
		Dimension messageSize;
		// An empty divider gives every segment an equal share, which also replaces proportional
		// widths set by the three-argument constructor.
		if (divider.length == 0){
			messageSize = 	new Dimension(pSize.width / numOfSegments,pSize.height);
			for (int i=0; i<numOfSegments; i++) {
				messageBar[i].setPreferredSize(messageSize);
			}	
		}
		if (divider.length == numOfSegments){
			for (int i=0; i<numOfSegments;i++){
				messageSize = new Dimension(pSize.width / numOfSegments,pSize.height);
				messageBar[i].setPreferredSize(messageSize);
				
			}
		}
		
	}
	/**
	 * widths holds one weight per segment; a length mismatch falls back to equal segments, and a
	 * null array throws NullPointerException.
	 */
	public MessageBar(Dimension size, int segments, int widths[]) {
		super();
		numOfSegments = segments;
		this.size = size;

		// equal segments unless a width is given for each segment
		if (widths.length != segments) {
			this.createUI(size, segments);
		}

		else {
			this.createUI(size, segments, widths);
		}

	}

	private void createUI(Dimension size, int segments) {
		this.messageBar = new JTextArea[segments];

		Dimension messageSize = new Dimension(size.width / segments,
				size.height);
		GridLayout flow = new GridLayout(1, segments);
		setLayout(flow);

		for (int i = 0; i < segments; i++) {

			messageBar[i] = createMessageBar(messageSize);

			add(messageBar[i]);

		}
	}

	private void createUI(Dimension size, int segments, int widths[]) {
		this.messageBar = new JTextArea[segments];
		int TOTAL = 0;
		for (int i = 0; i < segments; i++) {
			TOTAL += widths[i];
		}
		GridBagLayout messageLayout = new GridBagLayout();
		GridBagConstraints messageConstraint = new GridBagConstraints();
		this.setLayout(messageLayout);
		// Every segment gets weightx 1, so extra width is spread evenly and the proportional
		// widths only set preferred sizes.
		messageConstraint.fill = GridBagConstraints.HORIZONTAL;
		messageConstraint.weighty = 1.0;
		messageConstraint.weightx = 1.0;

		for (int i = 0; i < segments; i++) {
			// Multiplies before dividing: 600 wide with weights 1, 2 and 3 (TOTAL 6) gives 100,
			// 200 and 300; an all-zero TOTAL would divide by zero.
			Dimension messageSize = new Dimension(size.width * widths[i]
					/ TOTAL, size.height);
			messageBar[i] = createMessageBar(messageSize);
			messageLayout.setConstraints(messageBar[i], messageConstraint);
			add(messageBar[i]);
		}
	}

	public void setText(String s) {

		messageBar[0].setText(s);
	}

	public void setText(String s, int i) {
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
		// from the array access.
		if (i >= messageBar.length) {
			throw new IllegalArgumentException(
					"index exceeds number of message bars");
		} else {
			messageBar[i].setText(s);
		}
	}

	private JTextArea createMessageBar(Dimension size) {
		JTextArea tb = new JTextArea();
		tb.setBackground(Color.lightGray);
		tb.setPreferredSize(size);
		tb.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		return tb;
	}
}
