/*
 * Prints the displayed 120x80 image with FileManager.PRINT into a temporary file named by the
 * printstandin.file property and parses the PostScript written there. The scale factors of the
 * image's concat matrix show whether it kept its aspect ratio and how wide it was drawn.
 */
package com.bridadex.visimageviewer;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		// The property is cleared after each test so later prints fall back to the default file.
		System.clearProperty("printstandin.file");
		AppFixture.closeDialogs();
	}

	@Test
	public void printPrintsOnePageHoldingTheImageScaledToFit() throws Exception {
		AppFixture.start();
		SaveTest.display(BufferedImage.TYPE_INT_RGB);

		// the print stand-in of stubs/ writes into the file its property names
		File ps = tmp.newFile("page.ps");
		System.setProperty("printstandin.file", ps.getPath());
		// The command runs later on the event thread because the print dialog is modal.
		boolean[] printed = SaveTest.executeLater(FileManager.PRINT);
		AppFixture.clickLater(AppFixture.find(AppFixture.dialog("Print"), JButton.class, "Print"));
		AppFixture.waitFor(() -> printed[0], "Print to end");
		String out = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		assertTrue(out.endsWith("%%EOF\n"));
		// Splitting with limit -1 keeps trailing parts, so the part count minus one is the number
		// of "%%Page:" markers, which must be exactly one.
		assertEquals(1, out.split("%%Page:", -1).length - 1);
		// the 120x80 image, drawn at 300 dpi on a page at least 6 inches wide
		Matcher m = Pattern.compile("\\[([\\d.]+) 0 0 ([\\d.]+) [^\\]]*\\]concat\n120 80 8\\[").matcher(out);
		assertTrue(m.find());
		double w = Double.parseDouble(m.group(1)), h = Double.parseDouble(m.group(2));
		// A 120 by 80 image has a width to height ratio of 1.5, so equal x and y scaling keeps w /
		// h near 1.5.
		assertEquals(1.5, w / h, 0.02);
		assertTrue("width " + w, w > 6 * 300);
	}
}
