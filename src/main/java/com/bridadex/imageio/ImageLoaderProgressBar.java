package com.bridadex.imageio;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.imageio.ImageReader;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Frame with a 0 to 100 progress bar and a Cancel button that aborts the given reader.
 */
public class ImageLoaderProgressBar {
    private JProgressBar progressBar;
    private JFrame frame;

    private int value = 0;
    private int defaultValue = 0;
    private String title = "";

	private ImageReader reader;
	private volatile boolean cancelled;
	
    public ImageLoaderProgressBar(ImageReader reader) {
		this.reader = reader;
        // The range is 0 to 100, so update expects percentages.
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        createUI();
    }

    protected void createUI() {
        frame = new JFrame();
        JLabel lowValue = new JLabel("0%");
        JLabel highValue = new JLabel("100%");
        // createUI runs after the value was set to 0, so the bar first shows 10.
        progressBar.setValue(10);

        JPanel jPanel5 = new JPanel();
        jPanel5.add(lowValue);
        jPanel5.add(progressBar);
        jPanel5.add(highValue);

        JPanel jPanel6 = new JPanel();
        JButton button = new JButton("Cancel");
		
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
				// The JPEG reader takes abort only from the thread reading, so the reading thread aborts
				// the reader at its next progress call (abortIfCancelled). The reader may be null. In that
				// case Cancel only closes the frame.
				cancelled = true;
                frame.dispose();
            }
        });
        jPanel6.setLayout(new BorderLayout());
        jPanel6.add(jPanel5, BorderLayout.CENTER);
        jPanel6.add(button, BorderLayout.SOUTH);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(jPanel6);
        frame.pack();
        // The fixed size replaces the size chosen by pack.
        frame.setSize(400, 100);
    }

    public void setTitle(String s) {
        this.title = s;
        frame.setTitle(" Loading " + title);
    }


    /**
     * Returns the bar to defaultValue, which is 0.
     */
    public void reset() {
        progressBar.setValue(defaultValue);
        value = defaultValue;
    }

    public void update(int value) {
        this.value = value;
        progressBar.setValue(this.value);
    }

    /**
     * Called on the reading thread at each progress call: aborts the reader once Cancel was pressed,
     * and tells whether it was.
     */
    public boolean abortIfCancelled() {
        if (cancelled && reader != null)
            reader.abort();
        return cancelled;
    }

    /**
     * Resets after closing, so a reused bar starts again from 0.
     */
    public void dispose() {
        if (frame != null) {
            frame.dispose();
        }
        reset();
    }

    public void show() {
        if (frame != null)
            frame.show();
    }
}
