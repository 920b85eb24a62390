/*
 * A base Icon with a fixed width and height, a font, a drawing colour, text offsets and a map of
 * quality rendering hints. Its paintIcon draws nothing. setTextDrawSelected switches tolY between
 * a height that includes fontSize and one that does not.
 */
package com.bridadex.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.Icon;

public class GenericIcon implements Icon {
protected int icWidth,icHeight;
protected Color drawingColor=Color.black.brighter().brighter();
protected int fontSize=12;
/**
 * Initialisers run in order, so tolX is 3 + 4 = 7 and tolY is 12 + 2*6 = 24; later changes to
 * fontSize only reach tolY through setTextDrawSelected.
 */
protected  int tX=3,tY=6,tolX=tX+4,tolY=fontSize + 2*tY; 
protected boolean textDrawSelected=true;
protected Font font;
  
protected HashMap renderingHints = new HashMap();
    
    
    /**
     * Leaves the size at 0x0 and the hints map empty, because init is not called.
     */
    public GenericIcon(){
        } 

    public GenericIcon(int w,int h){
	icWidth=w;
	icHeight=h;
	init();
        }

public void init(){
    renderingHints.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING ,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION ,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	}
    

    public int getIconWidth(){

	return icWidth;
    }
    public int getIconHeight(){
	return icHeight;
    }
    
    public void setFont(Font f){
	font=f;
    }
    public Font getFont(){return font;}

    /**
     * With the default sizes tolY becomes 24 when text is drawn and 12 when it is not.
     */
    public void setTextDrawSelected(boolean b){
	textDrawSelected=b;

	if(b) {
	    tolY=fontSize + 2*tY; 
	}else{
	    tolY=2*tY;
	}    
    }

public void paintIcon (Component c, Graphics g, int x, int y){
  }
    
    }
