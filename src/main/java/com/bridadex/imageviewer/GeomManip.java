package com.bridadex.imageviewer;

import java.awt.geom.AffineTransform;

/**
 * Rotates, shears and flips the image on the canvas, about the image centre. Angles are in
 * radians, positive counter clockwise on screen; shears are factors along x and y.
 */
public class GeomManip {
	/**
	 * The viewer is only ever written to; the angle and shears kept here are the values shown by
	 * the panes.
	 */
	protected ImageCanvas2D viewer;
	protected double angle = 0;
	protected double shearX = 0;
	protected double shearY = 0;

	public GeomManip(ImageCanvas2D viewer) {
		this.viewer = viewer;
	}

	/**
	 * Sets the angle; it does not add to the last one.
	 */
	public void rotateAbsolute(double angle) {
		this.angle = angle;
		apply();
	}

	/**
	 * Sets the shears; they do not add to the last ones.
	 */
	public void shearAbsolute(double shearX, double shearY) {
		this.shearX = shearX;
		this.shearY = shearY;
		apply();
	}

	/**
	 * The flip mode is held by the viewer alone, so resetManipulation leaves it as it is.
	 */
	public void flip(int mode) {
		viewer.setFlipMode(mode);
	}

	/**
	 * No rotation and no shear.
	 */
	public void resetManipulation() {
		angle = 0;
		shearX = 0;
		shearY = 0;
		apply();
	}

	public double getAngle() {
		return angle;
	}

	public double getShearX() {
		return shearX;
	}

	public double getShearY() {
		return shearY;
	}

	/**
	 * Rotation, then shear along the screen's axes. Java 2D turns positive angles clockwise on
	 * screen, as y points down, hence the minus.
	 */
	protected void apply() {
		AffineTransform t = AffineTransform.getShearInstance(shearX, shearY);
		// rotate concatenates on the right, so it acts on points before the shear; swapping the
		// calls would shear first.
		t.rotate(-angle);
		viewer.setGeomTransform(t);
	}
}
