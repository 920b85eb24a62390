/*
 * Writes a folder of sample images (PNG, JPEG, GIF, BMP, a three page TIFF, one invalid and one
 * truncated PNG) and checks ImageLoader, ImagePainter, ImageLoaderPanel and ImageIOUtil against
 * it, both directly and inside Swing frames. Helpers run jobs on the event thread and hand back
 * what they threw, gather components from a tree, drive a FileBrowser by typing a folder and
 * sending synthetic clicks, and sample the centre pixel of a painted component. OTHER_PNG is a
 * second PNG reader that forwards to the system one. Tests that register it to get two readers for
 * one file deregister it in finally, so the other tests see a single PNG reader.
 */
package com.bridadex.imageio;

import static com.bridadex.visimageviewer.AppFixture.*;
import static org.junit.Assert.*;

import com.bridadex.events.ListSelectEvent;
import com.bridadex.imageviewer.ImageCanvas2D;
import com.bridadex.listselect.FileBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageIOTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File dir;
	/** the pages of pages.tif; every other image is plain red */
	static final Color[] PAGES = {Color.RED, Color.GREEN, Color.BLUE};

	/**
	 * The provider of the first PNG reader the registry returns; OTHER_PNG forwards detection and
	 * decoding to it.
	 */
	static final ImageReaderSpi PNG =
		ImageIO.getImageReadersByFormatName("png").next().getOriginatingProvider();
	/** A second PNG reader, registered while a test needs a file with two readers. */
	static final ImageReaderSpi OTHER_PNG = new ImageReaderSpi() {
		{
			// These protected ImageReaderSpi fields are set in an instance initializer: the name
			// "png" makes lookups by format find this reader, and STANDARD_INPUT_TYPE makes it
			// take ImageInputStream input.
			vendorName = "test";
			version = "2";
			names = new String[] {"png"};
			pluginClassName = "OtherPngReader";
			inputTypes = STANDARD_INPUT_TYPE;
		}

		public boolean canDecodeInput(Object in) throws IOException {
			// Accepts exactly what the system PNG reader accepts, so a.png gets two readers and
			// bad.png gets none.
			return PNG.canDecodeInput(in);
		}

		public String getDescription(Locale l) {
			return "other PNG reader";
		}

		public ImageReader createReaderInstance(Object ext) throws IOException {
			// Each wrapper gets its own fresh system reader; every call used for reading is
			// forwarded to it.
			ImageReader png = PNG.createReaderInstance();
			return new ImageReader(this) {
				public void setInput(Object in, boolean forwardOnly, boolean noMetadata) {
					// The base class keeps the input too, so getInput on the wrapper returns the
					// same stream as on the reader doing the work.
					super.setInput(in, forwardOnly, noMetadata);
					png.setInput(in, forwardOnly, noMetadata);
				}
				public int getNumImages(boolean allow) throws IOException { return png.getNumImages(allow); }
				public int getWidth(int i) throws IOException { return png.getWidth(i); }
				public int getHeight(int i) throws IOException { return png.getHeight(i); }
				public Iterator<ImageTypeSpecifier> getImageTypes(int i) throws IOException { return png.getImageTypes(i); }
				public IIOMetadata getStreamMetadata() throws IOException { return png.getStreamMetadata(); }
				public IIOMetadata getImageMetadata(int i) throws IOException { return png.getImageMetadata(i); }
				public BufferedImage read(int i, ImageReadParam p) throws IOException { return png.read(i, p); }
			};
		}
	};

	@BeforeClass
	public static void writeImages() throws Exception {
		dir = writeImages(tmp.getRoot().getCanonicalFile());
	}

	/**
	 * a.png (interlaced: seven passes), a.jpg, p.jpg (progressive), a.gif, a.bmp, a three page
	 * pages.tif, bad.png, cut.png
	 */
	static File writeImages(File dir) throws Exception {
		// Plain red images in the formats that need no write parameters.
		for (String format : new String[] {"jpg", "gif", "bmp"})
			ImageIO.write(image(Color.RED), format, new File(dir, "a." + format));
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// With MODE_DEFAULT the PNG writer interlaces, which gives a.png its seven passes.
		param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, "a.png"))) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image(Color.RED), null, null), param);
		}
		writer = ImageIO.getImageWritersByFormatName("jpg").next();
		param = writer.getDefaultWriteParam();
		// The same setting makes p.jpg a progressive JPEG.
		param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, "p.jpg"))) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image(Color.RED), null, null), param);
		}
		writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, "pages.tif"))) {
			writer.setOutput(out);
			// prepareWriteSequence must come before writeToSequence; each call adds one page, in
			// the order of PAGES, and endWriteSequence finishes the file.
			writer.prepareWriteSequence(null);
			for (Color c : PAGES)
				writer.writeToSequence(new IIOImage(image(c), null, null), null);
			writer.endWriteSequence();
		}
		// Plain text bytes that no reader recognises as an image.
		Files.write(new File(dir, "bad.png").toPath(), "not an image".getBytes());
		byte[] png = Files.readAllBytes(new File(dir, "a.png").toPath());
		// Keeps the first half of a.png: for a file of 1001 bytes, 500 are kept. The PNG header is
		// intact, so a reader takes the file, but the data ends early.
		Files.write(new File(dir, "cut.png").toPath(), Arrays.copyOf(png, png.length / 2));
		return dir;
	}

	static BufferedImage image(Color c) {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 48);
		return image;
	}

	static String path(String name) {
		return new File(dir, name).getPath();
	}

	static boolean isRed(int rgb) {
		Color c = new Color(rgb);
		// The bounds leave room for lossy formats: (230, 20, 10) counts as red, while (200, 0, 0)
		// does not, because red must be above 200.
		return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
	}

	/** The colour at the centre of the component as it paints itself. */
	static int centre(JComponent c) throws Exception {
		// A one element array carries the result out of the lambda, which cannot assign a local.
		int[] rgb = new int[1];
		edt(() -> {
			// Paints into an image of the component's current size, so it must already be laid
			// out: a size of 0 makes the BufferedImage constructor throw. For 300 x 200 the sample
			// is at (150, 100).
			BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(b.getGraphics());
			rgb[0] = b.getRGB(c.getWidth() / 2, c.getHeight() / 2);
		});
		return rgb[0];
	}

	interface Job {
		void run() throws Exception;
	}

	/** Runs the job on the event thread and returns what it threw, or null. */
	static Exception onEdt(Job job) throws Exception {
		// Only Exceptions are caught and returned; Errors, such as failed assertions, still
		// propagate through edt.
		Exception[] thrown = new Exception[1];
		edt(() -> {
			try {
				job.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		return thrown[0];
	}

	/**
	 * Depth first with a parent before its children; a matching container is both added and
	 * searched.
	 */
	static <T> List<T> components(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(components((Container) c, type));
		}
		return found;
	}

	/** Opens the folder in the browser, selects the file's row (none for null) and clicks it. */
	static void select(FileBrowser browser, File dir, String name, int clicks) throws Exception {
		edt(() -> {
			for (JTextField field : components(browser, JTextField.class))
				if (new File(field.getText()).isAbsolute()) {
					field.setText(dir.getPath());
					field.postActionEvent();
				}
			JTable table = components(browser, JTable.class).get(0);
			table.clearSelection();
			// The row whose first column equals name is selected; a null name matches no row, so
			// the selection stays clear.
			for (int i = 0; i < table.getRowCount(); i++)
				if (table.getValueAt(i, 0).equals(name))
					table.setRowSelectionInterval(i, i);
			// Sends one click per count with click counts 1, 2 and so on at (5, 5), so clicks = 2
			// gives a single click and then a double click, the way a real double click arrives.
			for (int c = 1; c <= clicks; c++)
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, c, false, MouseEvent.BUTTON1));
		});
	}

	static void click(Container root, String text) throws Exception {
		edt(() -> find(root, JButton.class, text).doClick());
	}

	/**
	 * The loading progress bar is recognised as a showing Frame whose title contains "Loading".
	 */
	static boolean progressBarShowing() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Frame && ((Frame) w).getTitle().contains("Loading"))
				return true;
		return false;
	}

	@Test
	public void loadingShowsEveryFormatOnTheCanvas() throws Exception {
		ImageCanvas2D canvas = new ImageCanvas2D();
		JFrame frame = new JFrame();
		edt(() -> {
			frame.getContentPane().add(canvas);
			frame.setSize(300, 200);
			frame.show();
		});
		// joined as ImageViewerApp joins them
		ImageLoader loader = new ImageLoader();
		// The loader sends each loaded image to the painter, which draws it on the canvas.
		ImagePainter painter = new ImagePainter(canvas);
		loader.addRenderedImageLoadedListener(painter);
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		loader.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		painter.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		try {
			// The first page of pages.tif is red, like every other sample image.
			for (String name : new String[] {"a.png", "a.jpg", "a.gif", "a.bmp", "pages.tif"}) {
				events.clear();
				// Clearing the canvas first means the red centre can only come from this load.
				edt(() -> canvas.setImage(null));
				assertNull(onEdt(() -> loader.loadImage(path(name))));
				// Events from the loader and the painter go into one list; the painter's
				// imageDrawn marks the end of drawing, which is awaited because drawing may finish
				// after loadImage returns.
				waitFor(() -> events.contains("imageDrawn"), name + " drawn");
				assertTrue(name, events.contains("loadedImage"));
				assertTrue(name, isRed(centre(canvas)));
			}
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void viewerRefusingTheImageIsReportedOnce() throws Exception {
		int[] tries = new int[1];
		ImageCanvas2D canvas = new ImageCanvas2D() {
			public void setImage(RenderedImage image) {
				tries[0]++;
				throw new IllegalArgumentException("unsupported image");
			}
		};
		// the painter clears the wait cursor of the viewer's window
		new JFrame().getContentPane().add(canvas);
		ImagePainter painter = new ImagePainter(canvas);
		ImageLoaderPanel panel = new ImageLoaderPanel(canvas);
		List<Object> messages = new ArrayList<>();
		painter.addPropertyChangeListener(e -> messages.add(e.getNewValue()));
		panel.addPropertyChangeListener("message", e -> messages.add(e.getNewValue()));
		RenderedImageLoadedEvent loaded = new RenderedImageLoadedEvent(this, image(Color.RED));
		edt(() -> {
			painter.imageLoaded(loaded);
			panel.imageLoaded(loaded);
		});
		// Ten empty jobs on the event thread let anything queued by the two imageLoaded calls run
		// before the count is checked.
		for (int i = 0; i < 10; i++)
			edt(() -> {});
		// Two calls, so neither the painter nor the panel retries, and each passes the exception
		// message on once.
		assertEquals(2, tries[0]);
		assertEquals(Arrays.asList("unsupported image", "unsupported image"), messages);
	}

	@Test
	public void loaderPanelExampleButtons() throws Exception {
		JFrame frame = ImageLoaderExample.createFrame();
		edt(() -> frame.show());
		ImageLoaderPanel panel = find(frame, ImageLoaderPanel.class, null);
		FileBrowser browser = find(frame, FileBrowser.class, null);
		// The status line is the label in the south of the frame.
		JLabel bar = (JLabel) ((BorderLayout) frame.getContentPane().getLayout())
			.getLayoutComponent(BorderLayout.SOUTH);
		try {
			// With no row selected the panel reports that; after a single click a file is selected
			// but not yet loaded.
			click(panel, "Attributes");
			assertEquals("No image selected", bar.getText());
			select(browser, dir, "a.png", 1);
			click(panel, "Image Data Info");
			assertEquals("No image loaded", bar.getText());

			select(browser, dir, "a.png", 2);
			// Loading happens apart from the click, so the canvas is polled until its centre turns
			// red; paint failures during the wait count as not yet.
			waitFor(() -> {
				try {
					return isRed(centre(find(frame, ImageCanvas2D.class, null)));
				} catch (Exception e) {
					return false;
				}
			}, "a.png on the canvas");
			assertFalse(progressBarShowing());

			String[][] dialogs = {{"Attributes", "Reader attributes for"}, {"Metadata", "Image Metadata"},
				{"Image Data Info", "Image data info for"}, {"Read Params", "Read Parameters for"},
				{"Select Reader", "Image Readers for"}};
			for (String[] d : dialogs) {
				clickLater(find(panel, JButton.class, d[0]));
				dialog(d[1]);
				closeDialogs();
			}
		} finally {
			closeDialogs();
			frame.dispose();
		}
	}

	@Test
	public void loaderPanelReadsWithTheSelectedReaderAndTilesPages() throws Exception {
		// With OTHER_PNG registered a.png has two readers. Choosing row 1 of the Select Reader
		// dialog and then Display must read with the second key of getAllReaders, so the dialog
		// lists the readers in that map's order.
		IIORegistry.getDefaultInstance().registerServiceProvider(OTHER_PNG);
		JFrame frame = ImageLoaderExample.createFrame();
		ImageLoaderPanel panel = find(frame, ImageLoaderPanel.class, null);
		FileBrowser browser = find(frame, FileBrowser.class, null);
		try {
			edt(() -> frame.show());
			select(browser, dir, "a.png", 1);
			Object[] spis = ImageIOUtil.getAllReaders(path("a.png")).keySet().toArray();
			clickLater(find(panel, JButton.class, "Select Reader"));
			Dialog readers = dialog("Image Readers for");
			edt(() -> {
				find(readers, JTable.class, null).setRowSelectionInterval(1, 1);
				find(readers, JButton.class, "OK").doClick();
			});
			click(panel, "Display");
			assertSame(spis[1], panel.loader.getReader().getOriginatingProvider());

			// three pages tiled into one picture
			edt(() -> find(panel, JCheckBox.class, "Multipage Load").setSelected(true));
			select(browser, dir, "pages.tif", 1);
			click(panel, "Display");
			// Every pixel of the tiled picture is collected, and each page colour must appear
			// among them.
			BufferedImage tiled = (BufferedImage) panel.getCurrentImage();
			List<Integer> colours = new ArrayList<>();
			for (int x = 0; x < tiled.getWidth(); x++)
				for (int y = 0; y < tiled.getHeight(); y++)
					colours.add(tiled.getRGB(x, y));
			for (Color c : PAGES)
				assertTrue(c.toString(), colours.contains(c.getRGB()));
		} finally {
			IIORegistry.getDefaultInstance().deregisterServiceProvider(OTHER_PNG);
			closeDialogs();
			frame.dispose();
		}
	}

	@Test
	public void tiledRowsStartBelowTheTallestImageOfTheRow() throws Exception {
		// 2 x 2 cells of 64 x 48: a tall and a short image in the first row, the third below them
		RenderedImage[] images = {image(Color.RED), new BufferedImage(64, 8, BufferedImage.TYPE_INT_RGB),
			image(Color.BLUE)};
		// Two columns and two rows of 64 x 48 cells. Red fills (0,0)-(64,48) and the short image
		// sits at (64,0); the second row starts at y = 48, below the taller image, so blue starts
		// there. (32,40) is still red, while (32,60) is blue. Starting the row at y = 8, below the
		// short image, would cover (32,40) with blue.
		Dimension size = new Dimension(128, 96);
		for (RenderedImage tiled : new RenderedImage[] {ImagePainter.createAggregateImage(images, size),
				ImageLoaderPanel.createAggregateImage(images, size)}) {
			assertTrue(isRed(((BufferedImage) tiled).getRGB(32, 40)));
			assertEquals(Color.BLUE.getRGB(), ((BufferedImage) tiled).getRGB(32, 60));
		}
	}

	@Test
	public void getReaderGivesTheFirstOfGetAllReadersInAStableOrder() throws Exception {
		IIORegistry.getDefaultInstance().registerServiceProvider(OTHER_PNG);
		try {
			Object[] first = ImageIOUtil.getAllReaders(path("a.png")).keySet().toArray();
			assertEquals(2, first.length);
			for (int i = 0; i < 3; i++) {
				java.util.Map readers = ImageIOUtil.getAllReaders(path("a.png"));
				// Repeated calls return the readers in the same order, and getReader gives the
				// first of them.
				assertArrayEquals(first, readers.keySet().toArray());
				assertSame(first[0], ImageIOUtil.getReader(path("a.png")).getOriginatingProvider());
				// each reader has its input
				for (Object reader : readers.values())
					assertEquals(64, ((ImageReader) reader).getWidth(0));
			}
		} finally {
			IIORegistry.getDefaultInstance().deregisterServiceProvider(OTHER_PNG);
		}
	}

	@Test
	public void multipageSendsEveryPageInOneEvent() throws Exception {
		ImageLoader loader = new ImageLoader();
		List<RenderedImage[]> events = new ArrayList<>();
		loader.addRenderedImageLoadedListener(e -> events.add(e.getImages()));
		// With multipage on, one event carries all three pages, in file order.
		loader.setMultipageLoadSelected(true);
		RenderedImage image = loader.loadImage(path("pages.tif"));
		assertEquals(1, events.size());
		RenderedImage[] pages = events.get(0);
		assertEquals(3, pages.length);
		for (int i = 0; i < 3; i++)
			assertEquals(PAGES[i].getRGB(), ((BufferedImage) pages[i]).getRGB(1, 1));
		// The image returned is the first of the pages sent.
		assertSame(pages[0], image);
		// without the box only the first page is read
		loader.setMultipageLoadSelected(false);
		loader.loadImage(path("pages.tif"));
		assertEquals(1, events.get(1).length);
	}

	@Test
	public void progressiveLoadSendsEveryUpdateRatePasses() throws Exception {
		ImageLoader loader = new ImageLoader();
		List<RenderedImage> events = new ArrayList<>();
		loader.addRenderedImageLoadedListener(e -> events.add(e.getImage()));
		loader.setProgressiveLoadSelected(true);
		// seven passes: after the 3rd and 6th, then the whole image
		loader.loadImage(ImageIOUtil.getReader(path("a.png")), 3);
		assertEquals(3, events.size());
		events.clear();
		loader.setProgressiveLoadSelected(false);
		// Without progressive loading only the finished image is sent.
		loader.loadImage(ImageIOUtil.getReader(path("a.png")), 3);
		assertEquals(1, events.size());
	}

	@Test
	public void progressBarFollowsTheReadAndCancelAbortsIt() throws Exception {
		// the JPEG reader takes abort only from the thread reading
		for (String name : new String[] {"a.png", "p.jpg"})
			cancelAborts(name);
	}

	static void cancelAborts(String name) throws Exception {
		ImageLoader loader = new ImageLoader();
		// The progress bar and progressive loading are both on, so the listener runs at the first
		// pass while the read is still going on.
		loader.setProgressBarSelected(true);
		loader.setProgressiveLoadSelected(true);
		List<Object> events = new ArrayList<>();
		loader.addPropertyChangeListener(e -> events.add(e));
		Throwable[] failure = new Throwable[1];
		// at the first pass, while the read goes on: the bar has moved off its first 10 %; Cancel
		loader.addRenderedImageLoadedListener(e -> {
			events.add(e);
			try {
				// Holds the bar window found on the event thread.
				Window[] bar = new Window[1];
				edt(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof Frame && ((Frame) w).getTitle().contains("Loading"))
							bar[0] = w;
				});
				// Waits until the bar's value is below 10, then presses Cancel on the event
				// thread.
				waitFor(() -> find(bar[0], JProgressBar.class, null).getValue() < 10, "progress");
				edt(() -> find(bar[0], JButton.class, "Cancel").doClick());
			} catch (Throwable x) {
				// Kept so the calling thread can check it after loadImage returns.
				failure[0] = x;
			}
		});
		// The cancelled read makes loadImage throw an IIOException.
		assertTrue(onEdt(() -> loader.loadImage(path(name))) instanceof IIOException);
		assertNull(failure[0]);
		// Only the first pass's image event is recorded: no later image and no property change.
		assertEquals(1, events.size());
		assertFalse(progressBarShowing());
	}

	@Test
	public void fileNoReaderCanDecode() throws Exception {
		// Both lookups must throw IIOException for bad.png. fail() throws an AssertionError, which
		// the catch does not take, so a lookup that returns fails the test.
		for (Job job : new Job[] {() -> ImageIOUtil.getReader(path("bad.png")),
				() -> ImageIOUtil.getAllReaders(path("bad.png"))}) {
			try {
				job.run();
				fail();
			} catch (IIOException expected) {
			}
		}
		// handed to the panel as the browser hands a double-clicked file
		ImageLoaderPanel panel = new ImageLoaderPanel(new ImageCanvas2D());
		List<Object> messages = new ArrayList<>();
		panel.addPropertyChangeListener("message", e -> messages.add(e.getNewValue()));
		// The folder and the file name, packed into a ListSelectEvent.
		edt(() -> panel.load(new ListSelectEvent(this, dir, new String[] {"bad.png"})));
		// The first message names the file.
		assertTrue(messages.toString(), messages.get(0).toString().contains("bad.png"));

		// cut.png starts as a PNG, so a reader takes it, but the read fails and nothing is sent
		ImageLoader loader = new ImageLoader();
		List<Object> events = new ArrayList<>();
		loader.addRenderedImageLoadedListener(e -> events.add(e));
		loader.addPropertyChangeListener(e -> events.add(e));
		assertTrue(onEdt(() -> loader.loadImage(path("cut.png"))) instanceof IIOException);
		// Neither an image event nor a property change is sent for the failed read.
		assertTrue(events.isEmpty());
	}
}
