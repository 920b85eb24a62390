/*
 * Tests for each drawing shape, using throwaway 240x360 transparent layers. KINDS, DRAG, PROBE and
 * HIT are parallel arrays indexed by kind, 0 to 7, in the same order as drawn's switch. DRAG has
 * one row fewer because the text kind is typed, not dragged. drawn replays a press, ten drag steps
 * and a release, or two typed characters. The tests then call one operation (draw, move, resize,
 * contains, erase, fill, deposit or a serialization round trip) and count pixels in small probe
 * areas.
 */
package com.bridadex.shapes;

import static org.junit.Assert.*;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Drives each shape as a mouse and keyboard caller does, on a transparent layer, and reads the
 * pixels it leaves there.
 */
public class ShapesTest {

	/**
	 * Opaque colours as getRGB reports them on an ARGB layer, with alpha in the top byte.
	 */
	static final int RED = 0xffff0000, BLUE = 0xff0000ff;
	static final Rectangle ALL = new Rectangle(0, 0, 240, 360);
	/**
	 * Used both as assertion messages and as the order of drawn's switch.
	 */
	static final String[] KINDS = {"Line", "Box", "Ellipse", "Arc", "Arrow", "Freehand", "PolyCurve", "AnnoText"};
	/** press x, y, release x, y, upward bow of the drag */
	static final int[][] DRAG = {{40, 100, 160, 100, 0}, {40, 60, 160, 140, 0}, {100, 100, 160, 140, 0},
		{100, 140, 160, 80, 0}, {40, 100, 160, 100, 0}, {40, 100, 160, 100, 40}, {40, 100, 160, 100, 40}};
	/** a small area each finished shape passes through, away from its handles */
	static final Rectangle[] PROBE = {at(100, 100), at(70, 60), at(130, 65), at(130, 88), at(100, 100),
		at(76, 68), at(100, 76), new Rectangle(60, 98, 20, 13)};
	/** a point each shape contains */
	static final Point[] HIT = {new Point(100, 105), new Point(100, 100), new Point(100, 100), new Point(100, 120),
		new Point(100, 102), new Point(100, 80), new Point(100, 90), new Point(65, 106)};

	/**
	 * A 5x5 square centred on the point; at(100, 100) is (98, 98, 5, 5).
	 */
	static Rectangle at(int x, int y) {
		return new Rectangle(x - 2, y - 2, 5, 5);
	}

	/**
	 * A new ARGB image is all zero, that is, fully transparent, so any pixel with alpha above zero
	 * was drawn.
	 */
	static BufferedImage image() {
		return new BufferedImage(ALL.width, ALL.height, BufferedImage.TYPE_INT_ARGB);
	}

	/** Pixels of r that are exactly rgb, or that are not transparent when rgb is 0. */
	static int count(BufferedImage img, Rectangle r, int rgb) {
		int n = 0;
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				int p = img.getRGB(x, y);
				// p >>> 24 is the alpha byte, unsigned. With rgb 0 the count is of drawn pixels of
				// any colour.
				if (rgb == 0 ? p >>> 24 != 0 : p == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * The whole layer, row by row, for exact before-and-after comparisons.
	 */
	static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, ALL.width, ALL.height, null, 0, ALL.width);
	}

	/** A red shape of the given kind, pressed, dragged in ten steps and released (or typed) on g. */
	static AbstractShape drawn(int kind, Graphics2D g, boolean fillOn) {
		AbstractShape s = switch (kind) {
			case 0 -> new Line();
			case 1 -> new Box();
			case 2 -> new Ellipse();
			case 3 -> new Arc();
			case 4 -> new Arrow();
			case 5 -> new Freehand();
			case 6 -> new PolyCurve();
			default -> new AnnoText();
		};
		s.setDrawingColor(Color.red);
		s.setFillOn(fillOn);
		// The text kind is placed at (60, 110) and then gets 'H' and 'i' through Typable.
		if (kind == 7) {
			s.init(60, 110);
			((Typable) s).setCurChar('H');
			s.drawInteractive(g);
			((Typable) s).setCurChar('i');
			s.drawInteractive(g);
		} else {
			int[] d = DRAG[kind];
			s.init(d[0], d[1]);
			for (int i = 1; i <= 10; i++) {
				// Step t moves along the straight drag and is raised by the bow times sin(pi t).
				// For Freehand at t = 0.5 that gives (40 + 60, 100 - 40) = (100, 60). At t = 1 the
				// sine is almost zero and rounds away, ending exactly on the release point.
				double t = i / 10.0;
				s.setCurrentPosition(new Point((int) Math.round(d[0] + (d[2] - d[0]) * t),
					(int) Math.round(d[1] + (d[3] - d[1]) * t - d[4] * Math.sin(Math.PI * t))));
				s.drawInteractive(g);
			}
			// A PolyCurve also gets its segment end set at the release point before drawing ends.
			if (kind == 6) {
				((PolyCurve) s).setSegmentEndPosition(d[2], d[3]);
			}
		}
		s.endDrawing(g);
		return s;
	}

	static AbstractShape drawn(int kind) {
		// For tests that need only the shape's state; the pixels it leaves are thrown away.
		return drawn(kind, image().createGraphics(), false);
	}

	static Point centre(Rectangle r) {
		// The centre is truncated toward zero: at(40, 60) has centre 40.5, 60.5, which gives (40,
		// 60).
		return new Point((int) r.getCenterX(), (int) r.getCenterY());
	}

	@Test
	public void eachShapeDrawnInteractivelyAndDepositedAppearsInItsColourAndNowhereElse() {
		for (int k = 0; k < KINDS.length; k++) {
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			drawn(k, g, false).deposit(g);
			assertTrue(KINDS[k], count(img, PROBE[k], RED) > 0);
			// Equal counts mean every drawn pixel lies inside (30, 50, 140, 100); the small square
			// at (100, 130) lies inside that area and must stay empty.
			assertEquals(KINDS[k] + " outside", count(img, ALL, 0), count(img, new Rectangle(30, 50, 140, 100), 0));
			assertEquals(KINDS[k] + " inside", 0, count(img, at(100, 130), 0));
		}
		for (int k = 1; k <= 2; k++) {
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			drawn(k, g, true).deposit(g);
			// With fill on, a point inside the box or ellipse, not just its outline, turns red.
			assertEquals(KINDS[k] + " filled", RED, img.getRGB(100, 120));
		}
	}

	@Test
	public void eachShapeMovedLeavesItsPlaceAndAppearsAtTheNewOne() {
		for (int k = 0; k < KINDS.length; k++) {
			AbstractShape s = drawn(k);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.draw(g);
			// A move of 150 px down must clear every row above 150 and bring the probe area down
			// with the shape.
			s.move(g, 0, 150);
			assertEquals(KINDS[k], 0, count(img, new Rectangle(0, 0, 240, 150), 0));
			Rectangle p = new Rectangle(PROBE[k]);
			p.translate(0, 150);
			assertTrue(KINDS[k], count(img, p, RED) > 0);
		}
	}

	@Test
	public void shapesResizedByAHandleLeaveTheOldOutlineForTheNewOne() {
		// kind, handle, to x, y, a point of the old outline, a point of the new one
		int[][] cases = {{0, 1, 160, 40, 130, 100, 100, 70}, {1, 4, 190, 180, 160, 120, 150, 180},
			{2, 4, 190, 180, 130, 135, 152, 172}, {3, 4, 190, 230, 130, 88, 152, 90},
			{4, 1, 160, 40, 130, 100, 100, 70}, {6, 3, 160, 160, 100, 76, 100, 84}};
		for (int[] c : cases) {
			AbstractShape s = drawn(c[0]);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.draw(g);
			// In this call, handle 4 of a box is its south-east corner, by the numbering checked
			// below.
			s.resize(g, c[1], c[2], c[3]);
			assertEquals(KINDS[c[0]], 0, count(img, at(c[4], c[5]), 0));
			assertTrue(KINDS[c[0]], count(img, at(c[6], c[7]), RED) > 0);
		}
	}

	@Test
	public void eachShapeContainsAPointInsideAndMarksItselfWithHandlesWhenHit() {
		for (int k = 0; k < KINDS.length; k++) {
			AbstractShape s = drawn(k);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			// A miss draws nothing, while a hit draws the shape's handles on g.
			assertFalse(KINDS[k], s.contains(g, 200, 20));
			assertEquals(KINDS[k], 0, count(img, ALL, 0));
			assertTrue(KINDS[k], s.contains(g, HIT[k].x, HIT[k].y));
			assertTrue(KINDS[k], count(img, ALL, 0) > 0);
		}
	}

	@Test
	public void eachShapeErasedWithItsHandlesLeavesThePictureAsItWas() {
		for (int k = 0; k < KINDS.length; k++) {
			AbstractShape s = drawn(k);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.draw(g);
			s.drawSmallRects(g);
			assertTrue(KINDS[k], count(img, PROBE[k], RED) > 0);
			// Erasing after both draw and drawSmallRects must leave the layer fully transparent.
			s.erase(g);
			assertEquals(KINDS[k], 0, count(img, ALL, 0));
		}
	}

	@Test
	public void boxAndEllipseFilledReplaceTheirOutlineByTheFillColour() {
		for (int k = 1; k <= 2; k++) {
			AbstractShape s = drawn(k);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.draw(g);
			// The fill colour replaces the red outline, and a later deposit on a new layer keeps
			// it.
			s.fill(g, Color.blue);
			assertEquals(KINDS[k], BLUE, img.getRGB(100, 120));
			assertEquals(KINDS[k], 0, count(img, ALL, RED));
			BufferedImage picture = image();
			s.deposit(picture.createGraphics());
			assertEquals(KINDS[k], BLUE, picture.getRGB(100, 120));
		}
	}

	@Test
	public void boxMovedOrFilledGivesTheCallerItsCompositeBack() {
		AbstractShape s = drawn(1);
		Graphics2D g = image().createGraphics();
		s.draw(g);
		// The caller's composite must be the same after both move and fill.
		g.setComposite(AlphaComposite.SrcOver);
		s.move(g, 0, 150);
		assertEquals("move", AlphaComposite.SrcOver, g.getComposite());
		s.fill(g, Color.blue);
		assertEquals("fill", AlphaComposite.SrcOver, g.getComposite());
	}

	@Test
	public void handlesAreNumberedAlikeForDrawingAndResizing() {
		Point[] box = new Point[8];
		Rectangle[] rects = drawn(1).getResizeRects();
		for (int i = 0; i < 8; i++) {
			box[i] = centre(rects[i]);
		}
		// clockwise from the north-west corner of (40, 60)-(160, 140)
		assertArrayEquals(new Point[] {new Point(40, 60), new Point(100, 60), new Point(160, 60), new Point(160, 100),
			new Point(160, 140), new Point(100, 140), new Point(40, 140), new Point(40, 100)}, box);
		// kind and number of handles; each handle dragged lands where getResizeRects puts it
		int[][] kinds = {{0, 2}, {1, 8}, {2, 8}, {3, 8}, {4, 2}, {6, 4}};
		for (int[] kn : kinds) {
			assertEquals(KINDS[kn[0]], kn[1], drawn(kn[0]).getResizeRects().length);
			for (int i = 0; i < kn[1]; i++) {
				AbstractShape s = drawn(kn[0]);
				Point c = centre(s.getResizeRects()[i]);
				// A corner handle moves 10 px on both axes. Handles 1 and 5 (i % 4 == 1) move only
				// in y and handles 3 and 7 only in x, so a mid-edge handle is never pulled off its
				// edge.
				Point to = new Point(c.x + (i % 4 == 1 ? 0 : 10), c.y + (i % 4 == 3 ? 0 : 10));
				s.resize(image().createGraphics(), i, to.x, to.y);
				assertEquals(KINDS[kn[0]] + " " + i, to, centre(s.getResizeRects()[i]));
			}
		}
	}

	@Test
	public void aRefusedHandleThrowsAndLeavesThePictureAlone() {
		// Each case uses a handle outside the shape's range: 8 or -1 for a box, 8 for an ellipse,
		// and 2 for an arrow or a line.
		int[][] cases = {{1, 8}, {1, -1}, {2, 8}, {4, 2}, {0, 2}};
		for (int[] c : cases) {
			AbstractShape s = drawn(c[0]);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.draw(g);
			int[] before = pixels(img);
			try {
				s.resize(g, c[1], 120, 120);
				fail(KINDS[c[0]] + " handle " + c[1]);
			} catch (IllegalArgumentException e) {
				assertTrue(Arrays.equals(before, pixels(img)));
			}
		}
	}

	@Test
	public void xorDrawingTwiceRemovesWhatTheFirstDrew() {
		// the rubber band: positions passed while dragging are gone, the last one stays
		BufferedImage img = image();
		// At step 5 the rubber-band box ends at (100, 100), so its right edge passed through (100,
		// 80). That pixel must be empty again.
		drawn(1, img.createGraphics(), false);
		assertEquals(0, count(img, at(100, 80), 0));
		assertTrue(count(img, PROBE[1], RED) > 0);
		img = image();
		drawn(4, img.createGraphics(), false);
		assertEquals("arrow head at mid drag", 0, count(img, at(93, 97), 0));
		assertTrue(count(img, at(155, 100), RED) > 0);
		// handles: the first call shows them, the second takes them away
		AbstractShape s = drawn(2);
		img = image();
		Graphics2D g = img.createGraphics();
		s.draw(g);
		int[] shape = pixels(img);
		s.drawSmallRects(g);
		// smallRectsOn flips with each call, following whether the handles are shown.
		assertTrue(s.smallRectsOn);
		assertFalse(Arrays.equals(shape, pixels(img)));
		s.drawSmallRects(g);
		assertFalse(s.smallRectsOn);
		assertArrayEquals(shape, pixels(img));
		// Drawing a second time takes the shape off, leaving the layer transparent.
		s.draw(g);
		assertEquals(0, count(img, ALL, 0));
	}

	@Test
	public void lineAndArrowDraggedByMovingTheEndPointInPlaceShowOnlyTheLastPosition() {
		for (int k : new int[] {0, 4}) {
			AbstractShape s = k == 0 ? new Line() : new Arrow();
			s.setDrawingColor(Color.red);
			BufferedImage img = image();
			Graphics2D g = img.createGraphics();
			s.init(40, 100);
			// The end moves from (160, 40) to (160, 160) in 11 steps of 12 px. The first line
			// crosses x = 100 at y = 70 and the last at y = 130.
			for (int y = 40; y <= 160; y += 12) {
				s.setCurPoint(160, y);
				s.drawInteractive(g);
			}
			assertEquals(KINDS[k] + " first position", 0, count(img, at(100, 70), 0));
			assertTrue(KINDS[k] + " last position", count(img, at(100, 130), RED) > 0);
		}
	}

	@Test
	public void textTypedAfterABackspaceOnNothingIsDrawnAsWithoutIt() {
		AnnoText t = new AnnoText();
		t.setDrawingColor(Color.red);
		BufferedImage img = image();
		Graphics2D g = img.createGraphics();
		t.init(60, 110);
		// 8 is the backspace character, typed while there is no text yet.
		for (int c : new int[] {8, 'H', 'i'}) {
			t.setCurChar(c);
			t.drawInteractive(g);
		}
		t.endDrawing(g);
		BufferedImage typed = image();
		drawn(7, typed.createGraphics(), false);
		assertTrue(count(img, PROBE[7], RED) > 0);
		assertArrayEquals(pixels(typed), pixels(img));
	}

	@Test
	public void eachShapeSurvivesSerializationWithItsOutlineAndColour() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(drawn(k));
			out.close();
			// The shape is written and read back through an in-memory byte stream; after that,
			// contains is called without a graphics context.
			AbstractShape s = (AbstractShape) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertTrue(KINDS[k], s.contains(HIT[k].x, HIT[k].y));
			BufferedImage img = image();
			s.deposit(img.createGraphics());
			assertTrue(KINDS[k], count(img, PROBE[k], RED) > 0);
		}
	}
}
