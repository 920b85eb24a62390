package com.bridadex.imageviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.swing.JComponent;

/**
 * The viewer. Paints the image flipped by the flip mode, rotated and sheared by GeomManip, placed
 * by the display mode and then zoomed and panned by PanZoom. The image centre stays at the centre
 * of the viewport until it is panned.
 */
public class ImageCanvas2D extends JComponent implements ImageManipulator {
	/** display modes, as in CanvasManager */
	private static final int VIEWPORT_FIT = 0;
	private static final int BEST_FIT = 1;
	private static final int ACTUAL_SIZE = 2;
	/** flip modes, as in CanvasManager */
	private static final int FLIP_NORMAL = 10;
	private static final int LEFT_RIGHT = 11;
	private static final int TOP_BOTTOM = 12;
	private static final int LEFT_RIGHT_TOP_BOTTOM = 14;

	protected RenderedImage image;
	protected boolean imageDrawn = false;
	protected int displayMode = ACTUAL_SIZE;
	protected int flipMode = FLIP_NORMAL;
	/** zoom and pan, in canvas coordinates */
	protected AffineTransform panZoomTransform = new AffineTransform();
	/** rotation and shear */
	protected AffineTransform geomTransform = new AffineTransform();

	/**
	 * Opaque is kept true because paintComponent fills every pixel with the background.
	 */
	public ImageCanvas2D() {
		setOpaque(true);
		setBackground(Color.darkGray);
	}

	/**
	 * A new image starts with no zoom or pan, and is not drawn until the next paint.
	 */
	public void setImage(RenderedImage image) {
		this.image = image;
		imageDrawn = false;
		panZoomTransform = new AffineTransform();
		repaint();
	}

	public boolean isImageDrawn() {
		return imageDrawn;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		repaint();
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setFlipMode(int mode) {
		flipMode = mode;
		repaint();
	}

	public int getFlipMode() {
		return flipMode;
	}

	public AffineTransform getPanZoomTransform() {
		// A copy, so changing what is returned never changes the view; only setPanZoomTransform
		// does, with a repaint.
		return new AffineTransform(panZoomTransform);
	}

	public void setPanZoomTransform(AffineTransform t) {
		// t is kept as passed, not copied, so the caller must not change it afterwards.
		panZoomTransform = t;
		repaint();
	}

	public void setGeomTransform(AffineTransform t) {
		geomTransform = t;
		repaint();
	}

	/**
	 * Flip, then rotation and shear, without display mode, zoom or pan.
	 */
	protected AffineTransform getManipTransform() {
		AffineTransform t = new AffineTransform(geomTransform);
		// Added after the rotation and shear, so the flip acts on the image first. It mirrors
		// about the origin, leaving negative coordinates that getImageTransform moves back.
		t.scale((flipMode == LEFT_RIGHT || flipMode == LEFT_RIGHT_TOP_BOTTOM) ? -1 : 1,
			(flipMode == TOP_BOTTOM || flipMode == LEFT_RIGHT_TOP_BOTTOM) ? -1 : 1);
		return t;
	}

	/**
	 * The bounds of the image under the transform.
	 */
	protected Rectangle2D getImageBounds(AffineTransform t) {
		return t.createTransformedShape(
			new Rectangle(0, 0, image.getWidth(), image.getHeight())).getBounds2D();
	}

	/**
	 * From image to canvas coordinates. The bounds of the flipped, rotated and sheared image are
	 * scaled by the display mode and centred in the viewport, at whole pixels.
	 */
	protected AffineTransform getImageTransform() {
		AffineTransform manip = getManipTransform();
		Rectangle2D b = getImageBounds(manip);
		double sx = 1, sy = 1;
		if (displayMode == BEST_FIT) {
			// The smaller ratio keeps the aspect ratio. Bounds 400 x 200 in an 800 x 300 canvas
			// give min(2, 1.5) = 1.5, so 600 x 300.
			sx = sy = Math.min(getWidth() / b.getWidth(), getHeight() / b.getHeight());
		} else if (displayMode == VIEWPORT_FIT) {
			// Each axis is stretched on its own, so the aspect ratio may change. Actual size keeps
			// 1 for both.
			sx = getWidth() / b.getWidth();
			sy = getHeight() / b.getHeight();
		}
		// Pan and zoom come leftmost, so they act last, in canvas pixels.
		AffineTransform t = new AffineTransform(panZoomTransform);
		// Floor keeps the image on whole pixels: a canvas 801 wide and an image 400 wide give
		// floor(200.5) = 200.
		t.translate(Math.floor((getWidth() - b.getWidth() * sx) / 2),
			Math.floor((getHeight() - b.getHeight() * sy) / 2));
		t.scale(sx, sy);
		// Brings the bounds' top left to the origin, as flipped or rotated images reach negative
		// coordinates.
		t.translate(-b.getX(), -b.getY());
		// The manipulation is concatenated last, so it is the first step applied to image points.
		t.concatenate(manip);
		return t;
	}

	/**
	 * Draws the image as the canvas shows it; the lens draws it this way too.
	 */
	void paintImage(Graphics2D g2) {
		if (image == null)
			return;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Drawn through the transform already on g2, so the lens's magnification is added on top
		// of it.
		g2.drawRenderedImage(image, getImageTransform());
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		// A copy, so the interpolation hint set in paintImage does not stay on the Graphics Swing
		// passed in.
		Graphics2D g2 = (Graphics2D) g.create();
		paintImage(g2);
		g2.dispose();
		// Set only after a paint with an image, so isImageDrawn stays false between setImage and
		// the next paint.
		if (image != null)
			imageDrawn = true;
	}

	/**
	 * The image flipped, rotated and sheared, in a new image just large enough to hold it;
	 * null when there is no image.
	 */
	public BufferedImage getDisplayedImage() {
		if (image == null)
			return null;
		AffineTransform manip = getManipTransform();
		Rectangle2D b = getImageBounds(manip);
		// Ceil so that fractional bounds still fit in the buffer; the image gets alpha only if the
		// source has it.
		BufferedImage out = new BufferedImage(
			(int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()),
			image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = out.createGraphics();
		// Moves the bounds' top left to (0, 0), where the buffer starts.
		g2.translate(-b.getX(), -b.getY());
		g2.drawRenderedImage(image, manip);
		g2.dispose();
		return out;
	}
}
