/*
 * Tests for the viewer canvas that act through the running app's menus, tool bar buttons, managers
 * and mouse events. Each check paints the canvas into an image and reads pixels from it. The app
 * keeps its state in static fields and singletons that outlive each test, so every test starts
 * from the same point: the app is started, reset to the plain state and shown the picture, and it
 * is reset again afterwards. The helpers share one idea: paint renders a component, view samples
 * four points of the result, and shown finds the bounds of the picture on the canvas.
 */
package com.bridadex.imageviewer;

import static com.bridadex.visimageviewer.AppFixture.*;
import static org.junit.Assert.*;

import com.bridadex.imageio.RenderedImageLoadedEvent;
import com.bridadex.ui.IconButton;
import com.bridadex.visimageviewer.CanvasManager;
import com.bridadex.visimageviewer.ImageManager;
import com.bridadex.visimageviewer.ImageViewerApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The canvas as the app joins it: menus, tool bars, managers and the mouse. A 200x100 picture
 * with red, green, blue and yellow quarters tells flips and turns apart: view() reads the
 * quarters around the canvas centre, top left to bottom right.
 */
public class ImageCanvasTest {
	/**
	 * A fresh folder for each test, used only where a real file has to be loaded from disk.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The quarters are 100x50 each, in the order red top left, green top right, blue bottom left,
	 * yellow bottom right.
	 */
	static BufferedImage picture() {
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color[] c = {Color.red, Color.green, Color.blue, Color.yellow};
		for (int i = 0; i < 4; i++) {
			g.setColor(c[i]);
			// The column comes from i % 2 and the row from i / 2; for i = 3 (yellow) the rectangle
			// starts at (100, 50).
			g.fillRect(i % 2 * 100, i / 2 * 50, 100, 50);
		}
		g.dispose();
		return img;
	}

	/** Actual size, no flip, turn, shear or lens; clicks zoom in. */
	static void plain() throws Exception {
		// Open panes are closed before the reset, so a dialog left by one test cannot be found by
		// the next.
		closeDialogs();
		edt(() -> {
			CanvasManager.getInstance().execute(CanvasManager.ACTUAL_SIZE);
			CanvasManager.getInstance().execute(CanvasManager.FLIP_NORMAL);
			ImageManager.getInstance().resetManipulation();
			ImageManager.getInstance().lens(false);
			ImageViewerApp.panZoom.getZoomGUI().setZoomOut(false);
		});
	}

	@Before
	public void showPicture() throws Exception {
		// start must come before plain, since plain goes through the app's managers and static
		// fields.
		start();
		plain();
		// The picture is handed straight to the painter as a loaded event, so no file or loader is
		// involved.
		edt(() -> ImageViewerApp.imagePainter.imageLoaded(new RenderedImageLoadedEvent(this, picture())));
		edt(() -> {});
		waitFor(() -> ImageViewerApp.viewer.isImageDrawn(), "the picture drawn");
	}

	@After
	public void close() throws Exception {
		// The app's state is static, so a flip, turn, lens or zoom-out left by a test would
		// otherwise carry over to whatever uses the app next.
		plain();
	}

	/**
	 * The one-element array lets the lambda hand its image out, because a lambda cannot assign a
	 * local variable. The component must already have a non-zero width and height, or the
	 * BufferedImage constructor throws.
	 */
	static BufferedImage paint(JComponent c) throws Exception {
		BufferedImage[] b = new BufferedImage[1];
		edt(() -> {
			b[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = b[0].createGraphics();
			c.paint(g);
			g.dispose();
		});
		return b[0];
	}

	/**
	 * Alpha is masked off before the lookup, so only exact pure colours get a letter. For example,
	 * 0xffff0000 becomes 0xff0000, index 0, 'R'. Background and blended edge pixels give '.'.
	 */
	static char colour(int rgb) {
		int i = List.of(0xff0000, 0x00ff00, 0x0000ff, 0xffff00).indexOf(rgb & 0xffffff);
		return i < 0 ? '.' : "RGBY".charAt(i);
	}

	/** The quarters 20 px around the canvas centre, e.g. "RGBY" as loaded. */
	static String view() throws Exception {
		return view(paint(ImageViewerApp.viewer));
	}

	/**
	 * At actual size the picture is centred, so the canvas centre falls on the corner where the
	 * four quarters meet and each sample lands 20 px inside one quarter. The samples are read in
	 * the order top left, top right, bottom left, bottom right.
	 */
	static String view(BufferedImage b) {
		int x = b.getWidth() / 2, y = b.getHeight() / 2;
		return "" + colour(b.getRGB(x - 20, y - 20)) + colour(b.getRGB(x + 20, y - 20))
			+ colour(b.getRGB(x - 20, y + 20)) + colour(b.getRGB(x + 20, y + 20));
	}

	/** Bounds of the picture on the canvas. */
	static Rectangle shown() throws Exception {
		BufferedImage b = paint(ImageViewerApp.viewer);
		// The painted image is TYPE_INT_RGB, so getRGB always reports alpha 255 there; the
		// comparison only matches for an opaque background colour.
		int bg = ImageViewerApp.viewer.getBackground().getRGB();
		Rectangle r = null;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getRGB(x, y) != bg) {
					if (r == null)
						r = new Rectangle(x, y, 1, 1);
					else
						r.add(new Rectangle(x, y, 1, 1));
				}
		return r;
	}

	static void click(String tip) throws Exception {
		IconButton b = find(ImageViewerApp.getInstance(), IconButton.class, tip);
		// The tip is the failure message, so a missing button is named in the report.
		assertNotNull(tip, b);
		edt(() -> b.doClick());
	}

	static void choose(String... labels) throws Exception {
		JMenuItem m = menuItem(labels);
		edt(() -> m.doClick());
	}

	/**
	 * The event is dispatched straight to the canvas's listeners without moving any pointer. The
	 * button-1 mask is set only on drags, and the click count is always 1.
	 */
	static void mouse(int id, int x, int y) throws Exception {
		edt(() -> {
			ImageCanvas2D v = ImageViewerApp.viewer;
			v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
				MouseEvent.BUTTON1));
		});
	}

	/**
	 * Depth first, with a component listed before its own children. Matches inside matches are
	 * kept too. The root itself is never tested.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				list.add(type.cast(c));
			if (c instanceof Container)
				list.addAll(all((Container) c, type));
		}
		return list;
	}

	static String message() {
		return ImageViewerApp.messageBar.getText();
	}

	/** Canvas menu items 2 actual size, 0 viewport fit, 1 best fit; then the canvas tool bar. */
	@Test
	public void displayModesFromMenuAndToolBar() throws Exception {
		// The canvas size is read once and assumed to stay the same while the display mode
		// changes.
		int w = ImageViewerApp.viewer.getWidth(), h = ImageViewerApp.viewer.getHeight();
		Rectangle r;
		// Round 0 uses the Canvas menu and also checks the display mode number and the message
		// bar. Round 1 does the same through the tool bar buttons.
		for (int round = 0; round < 2; round++) {
			if (round == 0)
				choose("Canvas", "Display Mode", "Viewport fit");
			else
				click("Viewport fit");
			// Viewport fit stretches the picture over the whole canvas, ignoring its shape.
			assertEquals(new Rectangle(0, 0, w, h), shown());
			if (round == 0) {
				assertEquals(0, ImageViewerApp.viewer.getDisplayMode());
				assertTrue(message(), message().startsWith("Display Mode : Viewport fit"));
				choose("Canvas", "Display Mode", "Best fit");
				assertTrue(message(), message().startsWith("Display Mode : Best fit"));
			} else
				click("Best fit");
			r = shown();
			// Best fit fills one side to within a pixel and keeps the 2:1 shape. On a 600x400
			// canvas that gives 600x300, and 600 / 2.0 = 300 equals the height.
			assertTrue(r.toString(), r.width >= w - 1 || r.height >= h - 1);
			assertEquals(r.toString(), r.width / 2.0, r.height, 1.5);
			assertEquals("RGBY", view());
			if (round == 0) {
				choose("Canvas", "Display Mode", "Actual size");
				assertTrue(message(), message().contains("Actual size   Flip Mode : Normal"));
			} else
				click("Actual size");
			r = shown();
			// Actual size is centred with integer division. A 600x400 canvas puts it at (200, 150,
			// 200, 100).
			assertEquals(new Rectangle((w - 200) / 2, (h - 100) / 2, 200, 100), r);
		}
	}

	/** Canvas menu items 11, 12, 14 and 10 flip the picture and say so on the message bar. */
	@Test
	public void flipModesFromMenu() throws Exception {
		// Each row holds the menu label, the expected view and the message text. Left to right
		// swaps the columns (RGBY to GRYB), top to bottom swaps the rows (BYRG), and both give
		// YBGR. Normal comes last, so the flip is left unflipped.
		String[][] cases = {{"Left to Right", "GRYB", "Left to right"},
			{"Top to Bottom", "BYRG", "Top to bottom"},
			{"Top to Bottom and left to right", "YBGR", "Top to bottom and left to right"},
			{"Normal", "RGBY", "Normal"}};
		for (String[] c : cases) {
			choose("Canvas", "Flip Mode", c[0]);
			assertEquals(c[0], c[1], view());
			// The " +" in the pattern allows any run of spaces between the two parts. Display mode
			// reads Actual size because plain set it.
			assertTrue(message(), message().matches("Display Mode : Actual size +Flip Mode : " + c[2]));
		}
	}

	/** Zoom, flip and rotate buttons; rotation is absolute and -pi/2 turns it clockwise. */
	@Test
	public void imageToolBar() throws Exception {
		click("Zoom in");
		assertEquals(new Dimension(400, 200), shown().getSize());
		click("Zoom out");
		assertEquals(new Dimension(200, 100), shown().getSize());

		click("Flip left to right");
		assertEquals("GRYB", view());
		click("Flip top to bottom");
		assertEquals("BYRG", view());
		click("Flip left to right, top to bottom");
		assertEquals("YBGR", view());
		// The flip is cleared directly, so the turns below start from RGBY.
		edt(() -> ImageViewerApp.manip.flip(CanvasManager.FLIP_NORMAL));

		// A clockwise quarter turn puts the left column, red above blue, along the top as blue
		// then red, giving BRYG.
		click("Rotate clockwise 90");
		assertEquals("BRYG", view());
		click("Rotate clockwise 90");
		assertEquals("absolute, not added", "BRYG", view());
		assertEquals(new Dimension(100, 200), shown().getSize());
		// The saved image carries the turn itself, so it is 100 wide and 200 high and its own
		// centre samples read BRYG.
		BufferedImage saved = (BufferedImage) ImageViewerApp.getInstance().createSaveImage();
		assertEquals("the image as shown", "BRYG", view(saved));
		assertEquals(new Dimension(100, 200), new Dimension(saved.getWidth(), saved.getHeight()));
		// Counter clockwise from unturned: the right column, green above yellow, becomes the top
		// row, giving GYRB.
		click("Rotate counter clockwise 90");
		assertEquals("GYRB", view());
		click("Rotate 180");
		assertEquals("YBGR", view());
	}

	/** Rotate custom and Shear, from the tool bar and the Image menu; a non-number is refused. */
	@Test
	public void rotateAndShearPanes() throws Exception {
		click("Rotate custom");
		Dialog d = dialog("Rotate");
		JTextField angle = find(d, JTextField.class, null);
		JButton apply = find(d, JButton.class, "Apply");
		edt(() -> {
			// -90 degrees gives the same view as the clockwise button, and the angle is kept in
			// radians as -pi/2.
			angle.setText("-90");
			apply.doClick();
		});
		assertEquals("BRYG", view());
		edt(() -> {
			// A non-number leaves both the view and the stored angle as they were, and the pane
			// shows a "not a number" label.
			angle.setText("ninety");
			apply.doClick();
		});
		assertEquals("BRYG", view());
		assertEquals(-Math.PI / 2, ImageViewerApp.manip.getAngle(), 1e-9);
		assertTrue(all(d, JLabel.class).stream().anyMatch(l -> l.getText().contains("not a number")));
		closeDialogs();

		choose("Image", "Rotate");
		// Opening the pane again from the Image menu shows the current angle in degrees, formatted
		// as a double.
		assertEquals("-90.0", find(dialog("Rotate"), JTextField.class, null).getText());
		closeDialogs();

		// Round 0 shears by 0.5 from the tool bar. Round 1 sets 0 from the menu, and the size
		// going back to 100x200 shows the shear is set, not added.
		for (int round = 0; round < 2; round++) {
			if (round == 0)
				click("Shear");
			else
				choose("Image", "Shear");
			Dialog s = dialog("Sh");
			// The first field is taken as the x factor and the second as the y factor, in
			// component order.
			List<JTextField> f = all(s, JTextField.class);
			String x = round == 0 ? "0.5" : "0";
			edt(() -> {
				f.get(0).setText(x);
				f.get(1).setText("0");
				find(s, JButton.class, "Apply").doClick();
			});
			// turned to 100 wide, 200 high, then sheared along x by half its height
			assertEquals(new Dimension(round == 0 ? 200 : 100, 200), shown().getSize());
			closeDialogs();
		}
	}

	/** Dragging pans, a click zooms there; the lens follows the mouse and stops panning. */
	@Test
	public void panZoomAndLens() throws Exception {
		Rectangle r = shown();
		// cx, cy is the centre of the picture at actual size.
		int cx = r.x + 100, cy = r.y + 50;
		mouse(MouseEvent.MOUSE_PRESSED, cx, cy);
		mouse(MouseEvent.MOUSE_DRAGGED, cx + 30, cy + 10);
		mouse(MouseEvent.MOUSE_RELEASED, cx + 30, cy + 10);
		assertEquals(new Rectangle(r.x + 30, r.y + 10, 200, 100), shown());

		// After the pan the click lies at picture point (120, 70). Doubling keeps that point under
		// the pointer, so the new corner is the click point minus twice (120, 70).
		mouse(MouseEvent.MOUSE_CLICKED, cx + 50, cy + 30);
		assertEquals("the clicked point stays put",
			new Rectangle(cx + 50 - 2 * 120, cy + 30 - 2 * 70, 400, 200), shown());
		click("Zoom out");
		assertEquals("about the clicked point", new Rectangle(r.x + 30, r.y + 10, 200, 100), shown());

		choose("Image", "Lens");
		LensPanel lens = null;
		// The lens window is found by scanning every showing window for a LensPanel.
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, LensPanel.class, null) != null)
				lens = find(w, LensPanel.class, null);
		assertNotNull("lens window", lens);
		r = shown();
		// Near the picture's top-left corner all four lens samples read red, and near the
		// bottom-right corner they read yellow.
		mouse(MouseEvent.MOUSE_MOVED, r.x + 20, r.y + 20);
		assertEquals("RRRR", view(paint(lens)));
		mouse(MouseEvent.MOUSE_MOVED, r.x + r.width - 20, r.y + r.height - 20);
		assertEquals("YYYY", view(paint(lens)));
		mouse(MouseEvent.MOUSE_PRESSED, cx, cy);
		mouse(MouseEvent.MOUSE_DRAGGED, cx + 30, cy);
		mouse(MouseEvent.MOUSE_CLICKED, cx + 30, cy);
		assertEquals("no pan or zoom under the lens", r, shown());

		// The same menu item turns the lens off, after which a drag pans again by its full 30 px.
		choose("Image", "Lens");
		assertFalse(lens.isShowing());
		mouse(MouseEvent.MOUSE_PRESSED, cx, cy);
		mouse(MouseEvent.MOUSE_DRAGGED, cx + 30, cy);
		r.translate(30, 0);
		assertEquals(r, shown());
	}

	/** Loading an image resets rotation and shear; an open rotate pane then shows 0. */
	@Test
	public void newImageStartsUnrotated() throws Exception {
		click("Rotate clockwise 90");
		// A turn, a shear and an open rotate pane together check that a new image clears each of
		// them.
		edt(() -> ImageViewerApp.manip.shearAbsolute(0.5, 0));
		click("Rotate custom");
		Dialog d = dialog("Rotate");
		File f = tmp.newFile("p.png");
		ImageIO.write(picture(), "png", f);
		edt(() -> {
			try {
				// The lambda cannot throw the checked exception from loadImage, so it is wrapped
				// and rethrown.
				ImageViewerApp.imageLoader.loadImage(f.getPath());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		edt(() -> {});
		assertEquals("0.0", find(d, JTextField.class, null).getText());
		assertEquals("RGBY", view());
		assertEquals(new Dimension(200, 100), shown().getSize());
	}
}
