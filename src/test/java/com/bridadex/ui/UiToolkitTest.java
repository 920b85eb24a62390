/*
 * Tests the Swing helpers of com.bridadex.ui: the worker and task threads, the progress bar, the
 * segmented message bar and the dialog windows. Each test builds its components and drives them on
 * the event dispatch thread through AppFixture.edt. Callbacks that may run on another thread
 * record what they saw into a plain list, and the test polls with AppFixture.waitFor before
 * asserting on it.
 */
package com.bridadex.ui;

import static org.junit.Assert.*;

import com.bridadex.feature.Executable;
import com.bridadex.feature.Task;
import com.bridadex.visimageviewer.AppFixture;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UiToolkitTest {

	@Test
	public void visWorkerRunsTheCommandOffTheEventThreadThenRestoresTheCursor() throws Exception {
		JFrame frame = new JFrame();
		JLabel comp = new JLabel("x");
		List ran = new ArrayList();
		// The frame is shown and the wait cursor set on the event thread before the worker starts,
		// so any later cursor change is the worker's doing.
		AppFixture.edt(() -> {
			frame.getContentPane().add(comp);
			frame.pack();
			frame.show();
			CursorDisplay.showWaitCursor(comp, true);
		});
		// Records the command and the kind of thread it ran on; "7 worker" therefore means the
		// command 7 reached the Executable off the event thread.
		Executable ex = command -> ran.add(command + (SwingUtilities.isEventDispatchThread() ? " edt" : " worker"));
		new VisWorker(ex, 7, comp).start();
		// Polls until the frame's glass pane is hidden, which the test takes as the sign that the
		// worker has finished and reset the cursor.
		AppFixture.waitFor(() -> !frame.getGlassPane().isVisible(), "the cursor to be restored");
		// Comparing with a one-element list also proves the command ran exactly once.
		assertEquals(List.of("7 worker"), ran);
		assertEquals(Cursor.DEFAULT_CURSOR, frame.getGlassPane().getCursor().getType());
		AppFixture.edt(frame::dispose);
	}

	@Test
	public void visTaskThreadRunsTheTaskThenFinishesOnTheEventThread() throws Exception {
		List steps = new ArrayList();
		// execute is expected on a background thread and finished on the event thread, in that
		// order.
		new VisTaskThread(new Task() {
			public void execute() {
				steps.add("execute " + SwingUtilities.isEventDispatchThread());
			}

			public void finished() {
				steps.add("finished " + SwingUtilities.isEventDispatchThread());
			}
		}).start();
		// Waiting for both entries means the assertion on their order sees the complete sequence.
		AppFixture.waitFor(() -> steps.size() == 2, "the task");
		assertEquals(List.of("execute false", "finished true"), steps);
	}

	@Test
	public void progressBarShowsUpdatesAndCancels() throws Exception {
		VisProgressBar bar = new VisProgressBar();
		bar.setTitle("Working");
		bar.setMax(Integer.valueOf(50));
		// show and update touch Swing components, so they run on the event thread.
		AppFixture.edt(() -> {
			bar.show();
			bar.update(20);
		});
		Frame frame = null;
		// Window.getWindows can still list frames from earlier tests, so the match also requires
		// the frame to be showing.
		for (Window w : Window.getWindows())
			if (w instanceof Frame && "Working".equals(((Frame) w).getTitle()) && w.isShowing())
				frame = (Frame) w;
		assertNotNull("progress frame shown", frame);
		// A null text makes find return the first JProgressBar under the frame.
		javax.swing.JProgressBar jp = AppFixture.find(frame, javax.swing.JProgressBar.class, null);
		assertEquals(50, jp.getMaximum());
		assertEquals(20, jp.getValue());
		assertFalse(bar.isCancelled());
		JButton cancel = AppFixture.find(frame, JButton.class, "Cancel");
		// After Cancel the bar must report cancellation and its frame must be hidden.
		AppFixture.edt(cancel::doClick);
		assertTrue(bar.isCancelled());
		assertFalse(frame.isShowing());
	}

	@Test
	public void messageBarWithOneOrSeveralSegments() throws Exception {
		MessageBar one = new MessageBar(new Dimension(300, 20));
		one.setText("hello");
		assertEquals("hello", ((JTextArea) one.getComponent(0)).getText());

		// Three segments weighted 1, 2 and 3 share 600 pixels, so the last one is expected to get
		// 3/6 of 600 = 300.
		MessageBar three = new MessageBar(new Dimension(600, 20), 3, new int[] { 1, 2, 3 });
		three.setText("right", 2);
		assertEquals("right", ((JTextArea) three.getComponent(2)).getText());
		assertEquals(300, three.getComponent(2).getPreferredSize().width);
		// Segments are indexed 0 to 2 here, so index 3 must be rejected with
		// IllegalArgumentException.
		try {
			three.setText("none", 3);
			fail("a fourth segment was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dialogOkAsksApproveTrueAndStaysOpenWhenRefused() throws Exception {
		List answers = new ArrayList();
		// A one-element array lets the anonymous pane read a value the test changes later.
		boolean[] accept = { false };
		JLabel content = new JLabel("pane");
		DialogPane pane = new DialogPane() {
			public JComponent getComponent() {
				return content;
			}

			public void populate() {
			}

			public boolean extract() {
				return true;
			}

			// Each OK press is recorded, and the current value of accept decides whether the
			// dialog may close.
			public boolean approve(boolean okPressed) {
				answers.add(okPressed);
				return accept[0];
			}
		};
		AppFixture.edt(() -> DialogWindow.showDialog(null, pane, "Pane test", new Point(10, 10)));
		Dialog dialog = AppFixture.dialog("Pane test");
		JButton ok = AppFixture.find(dialog, JButton.class, "OK");
		AppFixture.edt(ok::doClick);
		// The first press is refused, so the dialog must still be showing.
		assertTrue("refused OK keeps the dialog", dialog.isShowing());
		accept[0] = true;
		AppFixture.edt(ok::doClick);
		assertFalse(dialog.isShowing());
		// Both presses came from OK, so approve must have been called with true each time and
		// never with false.
		assertEquals(List.of(true, true), answers);
	}

	@Test
	public void infoDialogScrollsContentLargerThanTheScreen() throws Exception {
		JLabel content = new JLabel("big");
		// A 5000 by 5000 preferred size is larger than the screen, which should make the dialog
		// wrap the content in a scroll pane.
		content.setPreferredSize(new Dimension(5000, 5000));
		AppFixture.edt(() -> DialogWindow.showInfoDialog(null, content, "Big test", new Point(0, 0)));
		Dialog dialog = AppFixture.dialog("Big test");
		JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, content);
		assertNotNull("content not in a scroll pane", scroll);
		// The scroll bar is polled for because it only shows after the dialog has been laid out.
		AppFixture.waitFor(() -> scroll.getVerticalScrollBar().isShowing(), "the vertical scroll bar");
		AppFixture.edt(dialog::dispose);
	}
}
