package com.bridadex.util;

import javax.swing.JFrame;

/**
 * The main window of an application.
 */
public class ApplicationFrame extends JFrame {
}
