/*
 * Print stand-in for the tests. A printer is a device these machines lack, so this print service
 * lookup, registered for the tests only in
 * src/test/resources/META-INF/services/javax.print.PrintServiceLookup, offers one print service:
 * the JDK's PostScript stream print service, writing every printed job into a file.
 */
package com.bridadex.visimageviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class PrintStandIn extends PrintServiceLookup {

	/** The service printing into the file last given to printTo; none before that. */
	static StreamPrintService service;

	/** Jobs printed from now on are written as PostScript into the file. */
	public static void printTo(File file) throws IOException {
		service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0]
			.getPrintService(new FileOutputStream(file));
	}

	public PrintService getDefaultPrintService() {
		return service;
	}

	public PrintService[] getPrintServices() {
		return service == null ? new PrintService[0] : new PrintService[] { service };
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return flavor == null || service != null && service.isDocFlavorSupported(flavor)
			? getPrintServices() : new PrintService[0];
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
