/*
 * Lets a user type text onto an image and treats the typed string as a shape. Each key goes to
 * setCurChar, which edits curStr, and the next drawInteractive XOR-paints or unpaints one glyph at
 * the running offset totWid from the baseline origin st. It also swaps a padded bounding
 * rectangle, which endDrawing erases at the end. After that, draw, deposit, drawPermanent and move
 * render the whole string at st, while erase removes it glyph by glyph. Hit tests and the cached
 * path come from the TextLayout outline translated to st.
 */
package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Annotate text on the image.
 * -- text is interpreted as shapes
 */

public class AnnoText extends AbstractShape implements Typable {
    
    /**
     * Set by setCurChar on backspace or delete, even when the buffer is already empty. The next
     * drawInteractive clears it and erases lastChar instead of drawing curChar.
     */
    public boolean backSpaceOn = false;
    /**
     * True from the first drawInteractive until endDrawing; endDrawing removes the rectangle only
     * while this is set.
     */
    private boolean inProgress = false;
    
    public int getDrawingType() {
	return 128;
    }
    
    public boolean isDrawingInProgress() {
        return inProgress;
    }
    
    
    /**
     * Resets the typing state to an empty string anchored at (x, y), the text baseline origin.
     * oldlayout starts empty, so the first drawInteractive has no rect to erase.
     */
    public void init(int x, int y) {
        st.x = x;
        st.y = y;
        totWid = 0;
        curStr.setLength(0);
        curCount = 0;
        frc = new FontRenderContext(new AffineTransform(), false, true);
        oldlayout = null;
    }
    
    
    public void setCurPoint(int x, int y) {
        cur.x = x;
        cur.y = y;
    }
    
    
    /**
     * Backspace or delete removes the last character and keeps it in lastChar so drawInteractive
     * can XOR it off screen. Example: "ab" plus backspace leaves "a", lastChar 'b' and curCount 1.
     * On an empty buffer only the flag is set, and lastChar keeps its old value.
     */
    public void setCurChar(int keyChar) {
        int len;
        
        if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE) { // back space
            len = curStr.length();
            backSpaceOn = true;
            if (len <= 0) return;
            curCount--;
            lastChar = curStr.charAt(len - 1);
            curStr.deleteCharAt(len - 1);
        }
        else {
            curChar = (char)keyChar;
            curStr.append(curChar);
            curCount++;
        }
    }
    
    
    public String getCurStr() {
        return curStr.toString();
    }
    
    
    /**
     * Only the buffer is replaced; totWid, curCount and lastChar keep their values.
     */
    public void setCurStr(String s) {
        curStr = new StringBuffer();
        curStr.append(s);
    }
    
    
    
    /**
     * Draws the char cursor or the char on the screen.
     * Draws the font bounding rect of the current string.
     *
     * Drawing uses the XOR rule, so drawing a char or a rect
     * a second time erases it.
     */
    
    public void drawInteractive(Graphics2D g) {
        // Must follow each setCurChar call, since it consumes exactly one pending edit per call.
        inProgress = true;
	font = getFont();
	g.setFont(font);
	g.setPaint(getTextColor()); 
	char[] ch = new char[1];
	frc = g.getFontRenderContext();
             
	// Redraws the deleted glyph under XOR at the x where it was drawn, which cancels it. Example:
	// after "ab" with totWid 30 and 'b' 10 wide, 'b' is drawn at st.x+20 and totWid drops to 20.
	if (backSpaceOn) {
	    backSpaceOn = false;
	    if (lastChar == 0)  return;
	    ch[0] = lastChar;
	    String s = new String(ch);
            FontMetrics fontMetrics = g.getFontMetrics();
	    int charWidth = fontMetrics.charWidth(lastChar);
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
            
            TextLayout layout = new TextLayout(s, getFont(), frc);
	    layout.draw(g, st.x + totWid - charWidth, st.y);
            totWid -= charWidth;
            cur = new Point(st.x + totWid, st.y);
	    
	    // Once the buffer is empty, lastChar is zeroed so later backspaces return at the check
	    // above without drawing.
	    if (curStr == null || curStr.toString().length() == 0) {
		lastChar = 0;
	    }
	}
	else {
	    // Draws the new glyph at the current end and advances totWid and the cursor point by its
	    // FontMetrics width.
	    ch[0] = curChar;
	    String s = new String(ch);
            FontMetrics fontMetrics = g.getFontMetrics();
	    int charWidth = fontMetrics.charWidth(curChar);
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
            
            TextLayout layout = new TextLayout(s, getFont(), frc);
	    layout.draw(g, st.x + totWid, st.y);
            totWid += charWidth;
            cur = new Point(st.x + totWid, st.y);
	}
	
	// first erase the retangle that was previously drawn
	if (oldlayout != null)
	      drawBoundingRect(g, oldlayout);
        // now draw new rect reflecting the string
	layout = createTextLayout();
	// Remembers the layout whose rectangle is now on screen so the next call can XOR it away;
	// null, as for an empty string, skips both the erase and the draw.
	oldlayout = layout;
	if (layout != null)
	    drawBoundingRect(g, layout);
    }
    
    
    
    
    /**
     * Also refreshes the cached outline path as a side effect; returns null for an empty buffer.
     */
    private TextLayout createTextLayout() {
        
        if (curStr == null || curStr.toString().length() == 0) 
            return null;
	
	layout = new TextLayout(curStr.toString(), getFont(), frc);
        path = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
        return layout;
    }
    
    
    /**
     * Pads the outline bounds by half the font size on every side. Example: size 20 and bounds
     * (100,80,50,15) give the rectangle (90,70,70,35). Under XOR, a second identical call erases
     * it.
     */
    private void drawBoundingRect(Graphics g, TextLayout layout) {
	int fontSize = getFont().getSize();
        Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y));
	Rectangle bounds = shape.getBounds();
	g.drawRect( bounds.x - fontSize/2, bounds.y - fontSize/2,
	bounds.width + fontSize, bounds.height + fontSize );
    }
    
    
    /**
     * Erases the last rectangle by redrawing it under XOR; the layout field holds the same layout
     * drawInteractive last stored in oldlayout.
     */
    public synchronized void endDrawing(Graphics2D g) {
	if (inProgress) {
	    inProgress = false;
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
            g.setFont(getFont());
	    g.setPaint(getTextColor());
	    if (layout != null)
               drawBoundingRect(g, layout);
	}
    }
    
    
    /**
     * Draw the string. The method uses XOR rule.
     */
    
    public void draw(Graphics2D g) {
        
        // XOR drawing, so a second call with unchanged state erases the text. Font and paint are
        // restored afterwards.
        if (curStr == null || curStr.toString().length() == 0) 
            return;
	
	Font oldFont = g.getFont();
	Paint oldPaint = g.getPaint();
	g.setFont(getFont());
	g.setPaint(getTextColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        
        frc = g.getFontRenderContext();
        if (frc == null)
	    frc = new FontRenderContext(new AffineTransform(), false, true);
	
	layout = new TextLayout(curStr.toString(), getFont(), frc);
	layout.draw(g, st.x, st.y);
        path = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
	
	// drawSmallRects flips smallRectsOn, so it is set back to true to keep the handles recorded as
	// shown.
	if (isResizeOn() && smallRectsOn) {
	    drawSmallRects(g);
	    setSmallRectsOn(true);
	}
	
	g.setPaint(oldPaint);
	g.setFont(oldFont);
    }
    
    
    /**
     * Draw the string. The method uses SRC_OVER rule.
     */
    
    public void deposit(Graphics2D g) {
        
        // Same as draw but with SRC_OVER, so the text is painted for good and cannot be removed by
        // drawing it again.
        if (curStr == null || curStr.toString().length() == 0) 
            return;
	
        Font oldFont = g.getFont();
	Paint oldPaint = g.getPaint();
	g.setFont(getFont());
	g.setPaint(getTextColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        
        frc = g.getFontRenderContext();
        if (frc == null)
	    frc = new FontRenderContext(new AffineTransform(), false, true);
	
	layout = new TextLayout(curStr.toString(), getFont(), frc);
	layout.draw(g, st.x, st.y);
        path = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
	
	if (isResizeOn() && smallRectsOn) {
	    drawSmallRects(g);
	    setSmallRectsOn(true);
	}
	
	g.setPaint(oldPaint);
	g.setFont(oldFont);
    }
    
    
    /**
     * Draw the string. The method uses SRC_OVER rule.
     */
    
    public void drawPermanent(Graphics2D g) {
        
        // Only the layout field changes here; frc and path are left as they were because a local
        // render context is used.
        if (curStr == null || curStr.toString().length() == 0) 
            return;
	
	Font oldFont = g.getFont();
	Paint oldPaint = g.getPaint();
	g.setFont(getFont());
	g.setPaint(getTextColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        
        FontRenderContext fontRenderContext = g.getFontRenderContext();
        if (fontRenderContext == null)
	    fontRenderContext = new FontRenderContext(new AffineTransform(), false, true);
	
	
	layout = new TextLayout(curStr.toString(), getFont(), fontRenderContext);
	layout.draw(g, st.x, st.y);
	
	g.setPaint(oldPaint);
	g.setFont(oldFont);
    }
    
    
    /**
     * Called when the text is  moved. Erasing and the drawing
     * of the text is handled here.
     */
    
    public void move(Graphics2D g, int dx, int dy) {
        
	// Erasing must happen before st moves, since erase paints at the current origin.
	erase(g);
	st.x += dx;
	st.y += dy;
	cur.x += dx;
	cur.y += dy;
	// Handles are drawn only when there was text to draw and resizing is enabled.
	if (drawAll(g) && isResizeOn()) {
	    drawSmallRects(g);
        }
    }
    
    
    /**
     * Draw the string and also compute its outline path.
     */
    
    private boolean drawAll(Graphics2D g) {
        
        // Returns whether anything was drawn, which move uses to decide on the handles.
        if (curStr == null || curStr.toString().length() == 0) 
            return false;
	
	Font oldFont = g.getFont();
	Paint oldPaint = g.getPaint();
	g.setFont(getFont());
	g.setPaint(getTextColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        
        frc = g.getFontRenderContext();
	layout = new TextLayout(curStr.toString(), getFont(), frc);
	layout.draw(g, st.x, st.y);
        path = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
	g.setPaint(oldPaint);
	g.setFont(oldFont);
	return true;
    }
    
    
    /**
     * Redraws each character separately at summed FontMetrics widths, the same positions
     * drawInteractive used, so XOR cancels glyphs laid down while typing. Example: "ab" with
     * widths 8 and 10 puts 'a' at st.x and 'b' at st.x+8.
     */
    public void erase(Graphics2D g) {
	if (curStr == null || curStr.toString() == null) 
           return;
        
	Font oldFont = g.getFont();
	g.setFont(getFont());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        
        frc = g.getFontRenderContext();
	
	char[] ch = new char[1];
        FontMetrics fontMetrics = g.getFontMetrics();
	int curWid = 0;
	for (int index = 0; index < curStr.length(); index++) {
	    ch[0] = curStr.charAt(index);
            int charWid = fontMetrics.charWidth(ch[0]);

	    TextLayout layout = 
			 new TextLayout(new String(ch), getFont(), frc);
	    layout.draw(g, st.x+ curWid, st.y);
	    curWid += charWid;
	}
	
	// Visible handles are XORed away too; drawSmallRects flips the flag to false.
	if (smallRectsOn) {
	    drawSmallRects(g);
	}
	
	g.setFont(oldFont);
    }
    
    
    /**
     * Resizing is not supported for the Typable.
     */ 
    
    public void resize(Graphics2D g, int handle, int px, int py) {
    }
    
    
    /**
     * Tests against the rectangular bounds of the outline, not the glyph shapes. It relies on frc
     * having been set by init, a drawing call or getGeneralPath.
     */
    public boolean contains(int x, int y) {
        if (curStr == null || curStr.toString().length() == 0) 
            return false;
        
        TextLayout layout = new TextLayout(curStr.toString(), getFont(), frc);
        GeneralPath p = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
        
        if (p.getBounds().contains(x, y))
            return true;
        else
            return false;
    }
    
    
    /**
     * True only when the whole given rectangle lies inside the text bounds.
     */
    public boolean contains(double x, double y, double w, double h) {
        if (curStr == null || curStr.toString().length() == 0) 
            return false;
            
        TextLayout layout = new TextLayout(curStr.toString(), getFont(), frc);
        GeneralPath p = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
        
        if (p.getBounds().contains(x, y, w, h))
            return true;
        else
            return false;
    }
    
    
    /**
     * Returns the GeneralPath of the text.
     * The path is created using the text outline.
     */
    
    public GeneralPath getGeneralPath() {
	// Creates a default render context when none exists, so it also works before any Graphics is
	// seen, as in readObject.
	if (curStr == null) {
	    System.out.println(" anno text cur string = null");
	}
        if (curStr == null || curStr.toString().length() == 0) 
	    return null;
	
        if (frc == null)
	    frc = new FontRenderContext(new AffineTransform(), false, true);
	
	TextLayout layout = new TextLayout(curStr.toString(), getFont(), frc);
        GeneralPath p = new GeneralPath(layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y)));
	return p;
        
    }
    
    
    /**
     * Handles sit on the corners of the unpadded outline bounds. XOR drawing plus the flag flip
     * means calls alternate between showing and hiding them.
     */
    public void drawSmallRects(Graphics2D g) {
        if (curStr.toString().length() == 0) 
            return;
	
	Stroke oldStroke = g.getStroke();
	g.setStroke(getStroke());
	smallRectsOn = !smallRectsOn;
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
	
        frc = g.getFontRenderContext();
	font = getFont();
	layout = new TextLayout(curStr.toString(), getFont(), frc);
	Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(st.x, st.y));
	Rectangle r = shape.getBounds();
        
        Point[] points = getCornerPoints(r);
        drawCornerRects(g, points);
	g.setStroke(oldStroke);
    }
    
    
    /**
     * Must run before drawInverseTransformedShape. It stores the inverse transform, the font
     * derived through it and the origin mapped back through it. If atx cannot be inverted, the
     * stack trace is printed and these fields keep their earlier values.
     */
    public void createInverse(AffineTransform atx) {
	try {
	    if (curStr == null)
		System.out.println("cur str == null");
	    
	    if (font == null)
		System.out.println("font == null");
	    
	    if (frc == null)
		System.out.println("frc == null");
	    
	    layout = new TextLayout(curStr.toString(), getFont(), frc);
	    font = getFont();
	   
	    Font font1 = font.deriveFont(atx.createInverse());
	    inverseFont = font1;
	    inverseAtx = atx.createInverse();
	    
	    if (font1 == null)
		System.out.println("font1 == null");
	    
	    if (curStr.toString().length() >= 0) {
		// Example: with atx scaling by 2 and st at (100,50), inverseSt becomes (50,25).
		inverseSt = atx.inverseTransform(st, null);
	    }
	}
	catch(NoninvertibleTransformException e) {
	    e.printStackTrace();
	}
    }
    
    
    /**
     * Maps inverseSt forward through atx and truncates it to ints to get the drawing origin.
     * Example: (50,25) with a scale of 2 draws at (100,50). The text is painted with SRC_OVER.
     */
    public void drawInverseTransformedShape(Graphics2D g, AffineTransform atx) {
        if (curStr.toString().length() == 0) 
	    return;
	
	// save old attributes
	Stroke oldStroke = g.getStroke();
	Paint oldPaint = g.getPaint();
	Font oldFont = g.getFont();
	
	if (getStroke() != null)
	    g.setStroke(getStroke());
	
	g.setPaint(getTextColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
	
        FontRenderContext fontRenderContext = g.getFontRenderContext();
	font = getFont();
	AffineTransform oldAtx = g.getTransform();
	Font newFont = inverseFont.deriveFont(atx);
	if (newFont == null)
	    System.out.println("font1 == null");
        
        Point2D point = atx.transform(inverseSt, null);
	TextLayout layout1 = new TextLayout(curStr.toString(), font, fontRenderContext);
	layout1.draw(g, (int)point.getX(), (int)point.getY());
	
        // restore old attributes
	g.setFont(oldFont);
	g.setStroke(oldStroke);
	g.setPaint(oldPaint);
    }
    
    
    /**
     * Caches the outline in path; null for an empty string.
     */
    public GeneralPath computeGeneralPath() {
	path = getGeneralPath();
	return path;
    }
    
    
    /**
     * Render context and layouts are transient, so the outline is rebuilt once the fields are
     * restored. A NullPointerException is printed and does not stop deserialization.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
	try {
	    s.defaultReadObject();
	    path = computeGeneralPath();
	} catch(NullPointerException e) {
	    e.printStackTrace();
	}
    }
    
    
    public StringBuffer curStr = new StringBuffer();
    public char curChar;
    protected transient FontRenderContext frc;
    /**
     * Sum of the FontMetrics widths of the glyphs drawn interactively; it is the x offset of the
     * next glyph from st.x.
     */
    public int totWid = 0;
    /**
     * Kept only by setCurChar.
     */
    public int curCount = 0;
    /**
     * Most recent full-string layout; endDrawing uses it to erase the rectangle.
     */
    protected transient TextLayout layout;
    /**
     * Layout whose padded rectangle is currently on screen.
     */
    protected transient TextLayout oldlayout;
    /**
     * Last deleted character, waiting to be XOR-erased; zero means there is nothing to erase.
     */
    public char lastChar;
    /**
     * Filled together with inverseFont and inverseAtx by createInverse.
     */
    protected Point2D inverseSt; 
    protected Font inverseFont;
    protected AffineTransform inverseAtx;
    static final long serialVersionUID = -7351561804666190300L;
    
}
