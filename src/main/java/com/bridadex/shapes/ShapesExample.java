package com.bridadex.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Draws each kind of shape as a mouse-driven caller would -- init at the press, a position and a
 * drawInteractive at each drag step, deposit at the release -- types a text key by key, and
 * writes the picture to the PNG file named by the argument. Needs no window.
 */
public class ShapesExample {

    public static void main(String[] args) throws Exception {
        // ARGB, so the shapes land on a transparent layer; the size matches the white paper they
        // are laid on at the end.
        BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();

        draw(new Line(), Color.red, g, 20, 20, 140, 110, 0);
        draw(new Arrow(), Color.blue, g, 180, 110, 300, 20, 0);
        draw(new DoubleHeadedArrow(), Color.magenta, g, 340, 30, 460, 100, 0);
        draw(new Box(), Color.green.darker(), g, 500, 20, 620, 110, 0);

        Ellipse ellipse = new Ellipse();
        ellipse.setFillOn(true);
        draw(ellipse, Color.orange, g, 80, 200, 140, 240, 0);
        draw(new Arc(), Color.blue, g, 240, 240, 300, 170, 0);
        draw(new Freehand(), Color.red, g, 340, 160, 460, 250, 40);
        ClosedFreehand closedFreehand = new ClosedFreehand();
        closedFreehand.setFillOn(true);
        closedFreehand.setDrawingColor(Color.cyan.darker());
        // Driven by hand rather than through draw, because a closed shape is ended with closeShape
        // before its deposit, not with endDrawing.
        closedFreehand.init(500, 230);
        // Start and end share y 230, so only the bend of 70 pixels gives the path its height.
        drag(closedFreehand, g, 500, 230, 620, 230, 70);
        closedFreehand.closeShape();
        closedFreehand.deposit(g);

        // a curve of two segments, each ended at its mouse release
        PolyCurve polyCurve = new PolyCurve();
        polyCurve.setDrawingColor(Color.black);
        polyCurve.init(20, 320);
        // Bend 50 then -50: the first segment bows up and the second down.
        drag(polyCurve, g, 20, 320, 80, 320, 50);
        // Each segment ends at the last point its drag reached.
        polyCurve.setSegmentEndPosition(80, 320);
        drag(polyCurve, g, 80, 320, 140, 320, -50);
        polyCurve.setSegmentEndPosition(140, 320);
        polyCurve.closeShape();
        polyCurve.deposit(g);
        ClosedPolyCurve closedPolyCurve = new ClosedPolyCurve();
        closedPolyCurve.setDrawingColor(Color.pink.darker());
        closedPolyCurve.setFillOn(true);
        closedPolyCurve.init(180, 350);
        drag(closedPolyCurve, g, 180, 350, 300, 350, 80);
        closedPolyCurve.setSegmentEndPosition(300, 350);
        closedPolyCurve.closeShape();
        closedPolyCurve.deposit(g);

        AnnoText text = new AnnoText();
        text.setDrawingColor(Color.black);
        text.init(350, 330);
        String typed = "Shapes!";
        for (int i = 0; i < typed.length(); i++) {
            // One drawInteractive after each key, as Typable requires.
            text.setCurChar(typed.charAt(i));
            text.drawInteractive(g);
        }
        text.endDrawing(g);
        text.deposit(g);

        // a box filled after it was drawn
        Box box = new Box();
        box.setDrawingColor(Color.gray);
        box.init(500, 290);
        drag(box, g, 500, 290, 620, 370, 0);
        // The fill comes after the drag and before the deposit.
        box.fill(g, Color.yellow);
        box.deposit(g);
        g.dispose();

        // the shapes were drawn on a transparent layer; lay it on white paper
        BufferedImage paper = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D p = paper.createGraphics();
        p.setColor(Color.white);
        p.fillRect(0, 0, 640, 400);
        p.drawImage(img, 0, 0, null);
        p.dispose();
        // Needs the output file name as the first argument.
        ImageIO.write(paper, "png", new File(args[0]));
    }

    /** Press at (x0, y0), drag to (x1, y1), release: the shape is deposited. */
    static void draw(AbstractShape s, Color c, Graphics2D g, int x0, int y0, int x1, int y1, int bend) {
        s.setDrawingColor(c);
        s.init(x0, y0);
        drag(s, g, x0, y0, x1, y1, bend);
        s.endDrawing(g);
        s.deposit(g);
    }

    /** Drags from (x0, y0) to (x1, y1) in 20 steps along a path bowed bend pixels upward. */
    static void drag(Drawable s, Graphics2D g, int x0, int y0, int x1, int y1, int bend) {
        // i starts at 1, so the press point itself is never sent. At t = 0.5, sin is 1 and the bow
        // is fullest: 500,230 to 620,230 with bend 70 passes (560, 160). At t = 1, sin(PI) is
        // about 0, so the path ends at (x1, y1).
        for (int i = 1; i <= 20; i++) {
            double t = i / 20.0;
            // The bend is subtracted because screen y grows downward.
            s.setCurrentPosition(new Point((int) Math.round(x0 + (x1 - x0) * t),
                (int) Math.round(y0 + (y1 - y0) * t - bend * Math.sin(Math.PI * t))));
            s.drawInteractive(g);
        }
    }
}
