package com.bridadex.visimageviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the viewer once per test JVM, as its main does, and drives it on the event thread.
 */
public class AppFixture {

	public static ImageViewerApp start() throws Exception {
		// Locked so tests starting at once call main only once; a set manip is taken as the sign
		// that start-up is done.
		synchronized (AppFixture.class) {
			if (ImageViewerApp.manip == null) {
				ImageViewerApp.main(new String[0]);
				waitFor(() -> ImageViewerApp.manip != null, "the viewer to start");
			}
		}
		// An empty run on the event thread returns only after events queued before it have been
		// handled.
		edt(() -> {});
		return ImageViewerApp.getInstance();
	}

	public static void edt(Runnable r) throws Exception {
		// Runs directly on the event thread, since invokeAndWait called from that thread throws.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	public static void waitFor(BooleanSupplier condition, String what) throws Exception {
		// Polls every 50 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The menu item reached by the labels, e.g. "File", "Look and feel", "Metal". */
	public static JMenuItem menuItem(String... labels) throws Exception {
		JMenuBar bar = ImageViewerApp.getInstance().getJMenuBar();
		Object found = null;
		// The first label is matched against the top menus, each further one against the items of
		// the menu found so far.
		for (int i = 0; i < bar.getMenuCount() && found == null; i++)
			if (labels[0].equals(bar.getMenu(i).getText()))
				found = bar.getMenu(i);
		for (int l = 1; l < labels.length && found != null; l++) {
			JMenu menu = (JMenu) found;
			found = null;
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && labels[l].equals(menu.getItem(i).getText()))
					found = menu.getItem(i);
		}
		if (found == null)
			throw new AssertionError("no menu item " + String.join(" > ", labels));
		return (JMenuItem) found;
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** Waits for a showing dialog whose title starts with the text. */
	public static Dialog dialog(String titleStart) throws Exception {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()
						&& ((Dialog) w).getTitle() != null
						&& ((Dialog) w).getTitle().startsWith(titleStart))
					found[0] = (Dialog) w;
			return found[0] != null;
		}, "dialog " + titleStart);
		return found[0];
	}

	public static void closeDialogs() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
		});
	}

	/** The first component of the type under the container whose name or text matches. */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// A null text matches any component of the type; a component is checked before its
			// children.
			if (type.isInstance(c) && (text == null
					|| (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
					|| text.equals(c.getName())
					|| (c instanceof javax.swing.JComponent
						&& text.equals(((javax.swing.JComponent) c).getToolTipText()))))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
