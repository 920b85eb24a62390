/*
 * A Monitor that shows progress in its own frame, with min and max labels, a JProgressBar and a
 * Cancel button. The frame and bar are built on the first show. Before that, setters only record
 * values, and show passes them on when it creates the bar. Cancel sets a volatile flag, read
 * through isCancelled, and closes the frame; reset and dispose leave the flag set.
 */
package com.bridadex.ui;

import com.bridadex.feature.Monitor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class VisProgressBar implements Monitor {

	private JProgressBar jp;

	private JFrame fr;

	private int initValue = 0;

	private int value = 0;

	private int max = 100;

	private int min = 0;

	private int defaultValue = 0;

	private String title = "";

	private int numSamples;

	private Point location = new Point(200, 200);

	private volatile boolean cancelled = false;

	private JLabel stlb;

	private JLabel endlb;

	/**
	 * jp must exist first, as show ensures, since adding a null component throws.
	 */
	protected void createUI() {

		fr = new JFrame();

		stlb = new JLabel(Integer.toString(min));

		endlb = new JLabel(Integer.toString((max)));

		JPanel barPanel = new JPanel();

		barPanel.add(stlb);

		barPanel.add(jp);

		barPanel.add(endlb);

		JPanel pane = new JPanel();

		

		final JButton cancelBtn = new JButton("Cancel");

		cancelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				cancelled = true;

				fr.dispose();

			}

		});

		pane.setLayout(new BorderLayout());

		

		pane.add(barPanel, BorderLayout.CENTER);

		pane.add(cancelBtn, BorderLayout.SOUTH);

		fr.getContentPane().setLayout(new GridLayout(1, 1));

		fr.getContentPane().add(pane);

		fr.pack();

		fr.setSize(400,100);

		// location is read only here, so setLocation after the first show does not move the frame.
		fr.setLocation(location.x, location.y);

	}

	public void setTitle(String ttl) {

		title = ttl;

		if (fr != null) {

			fr.setTitle(title);

		}

	}

	public void reset() {

		if (jp != null) {

			jp.setValue(defaultValue);

		}

		value = defaultValue;

	}

	public void update(int v) {

		value = v;

		if (jp != null) {

			jp.setValue(value);

		}

	}

	public void update(Object v) {

		if (v instanceof Integer) {

			value = ((Integer) v).intValue();

			if (jp != null) {

				jp.setValue(value);

			}

		}

	}

	/**
	 * Text set before the first show is lost, because the labels do not exist yet and show builds
	 * them from min and max.
	 */
	public void setMaxText(String mtxt)
	{
		if (endlb!=null)
		{
			endlb.setText(mtxt);
		}
	}
	
	public void setMinText(String mtxt)
	{
		if (stlb!=null)
		{
			stlb.setText(mtxt);
		}
	}
	
	public void setMax(Object m) {

		if (m instanceof Integer) {

			max = ((Integer) m).intValue();

			if (jp != null) {

				jp.setMaximum(max);

			}
			setMaxText(Integer.toString(max));
		}

	}

	public void setMin(Object m) {

		if (m instanceof Integer) {

			min = ((Integer) m).intValue();

			if (jp != null) {

				jp.setMinimum(min);

			}
			setMinText(Integer.toString(min));

		}

	} 

	/**
	 * jp and fr are kept, so a later show reuses this frame instead of building a new one.
	 */
	public void dispose() {

		if (fr != null) {

			fr.dispose();

		}

		this.reset();

	}

	

	public void show() {

		// the frame is built lazily on first show
		if (jp == null) {

			System.out.println("show() min = " + min + " max = " + max);

			jp = new JProgressBar(min, max);

			jp.setValue(value);

			createUI();

		}

		if (fr != null) {

			fr.setTitle(title);

			fr.show();

		}

	}

	public void toFront() {

		if (fr != null) {

			fr.toFront();

		}

	}

	public void setLocation(int x, int y) {

		location = new Point(x, y);

	}

	/**
	 * The flag is volatile, so a write from the Cancel handler is seen by any thread calling this.
	 */
	public synchronized boolean isCancelled()

	{

		return cancelled;

	}

}
