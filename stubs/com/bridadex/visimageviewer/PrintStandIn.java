/*
 * Print stand-in. A printer is a device these machines lack, so this print service lookup,
 * registered in stubs/META-INF/services/javax.print.PrintServiceLookup, offers one print service:
 * the JDK's PostScript stream print service, writing every printed job into the file that the
 * system property printstandin.file names (print.ps in the working folder by default).
 */
package com.bridadex.visimageviewer;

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

	/** The file printed into, and the service printing into it; none before the first ask. */
	private static String file;
	private static StreamPrintService service;

	/** The service printing into the file the property names now; none if it can't be written. */
	static synchronized PrintService service() {
		String name = System.getProperty("printstandin.file", "print.ps");
		if (!name.equals(file)) {
			file = name;
			try {
				service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0]
					.getPrintService(new FileOutputStream(name));
			} catch (IOException e) {
				service = null;
			}
		}
		return service;
	}

	public PrintService getDefaultPrintService() {
		return service();
	}

	public PrintService[] getPrintServices() {
		PrintService service = service();
		return service == null ? new PrintService[0] : new PrintService[] { service };
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService[] services = getPrintServices();
		// Only the flavor is checked; the attributes are ignored, though PrintServiceLookup asks
		// for services supporting both.
		return flavor == null || services.length > 0 && services[0].isDocFlavorSupported(flavor)
			? services : new PrintService[0];
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
