package com.bridadex.imageio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Static helpers that find the ImageIO readers for a file and describe the installed plugins.
 */
public class ImageIOUtil {

	/**
	 * Returns the first reader that can decode the file, with its input set to the file.
	 */
	public static ImageReader getReader(String path) throws IIOException {
		// The stream stays open as the reader's input, for the caller to use.
		ImageInputStream stream = openStream(path);
		Iterator readers = ImageIO.getImageReaders(stream);
		if (!readers.hasNext())
			throw new IIOException("No reader can decode " + path);
		ImageReader reader = (ImageReader)readers.next();
		reader.setInput(stream);
		return reader;
	}

	/**
	 * Returns every reader that can decode the file, each with its own input stream, keyed by its
	 * ImageReaderSpi. The keys keep ImageIO's order, so the first entry is the reader getReader
	 * returns, and the order stays the same from call to call.
	 */
	public static Map getAllReaders(String path) throws IIOException {
		Map readerMap = new LinkedHashMap();
		// This stream serves only to find the readers. Each reader gets a fresh stream, so no two
		// readers share a position.
		Iterator readers = ImageIO.getImageReaders(openStream(path));
		while (readers.hasNext()) {
			ImageReader reader = (ImageReader)readers.next();
			reader.setInput(openStream(path));
			// Readers are keyed by provider, so a second reader from the same provider replaces
			// the first.
			readerMap.put(reader.getOriginatingProvider(), reader);
		}
		if (readerMap.isEmpty())
			throw new IIOException("No reader can decode " + path);
		return readerMap;
	}

	/**
	 * A null path or a file that can't be opened gives an IIOException.
	 */
	private static ImageInputStream openStream(String path) throws IIOException {
		try {
			return new FileImageInputStream(new File(path));
		} catch (Exception e) {
			throw new IIOException("Can't open " + path, e);
		}
	}

	/**
	 * One map per reader with the keys Vendor, Description, Version and Plugin Class, in that
	 * order, which is the column order of the reader selection table.
	 */
	public static ArrayList getReadersSpiInfo(ImageReaderSpi[] spis) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < spis.length; i++) {
			// LinkedHashMap keeps the key order that the table's columns rely on.
			HashMap info = new LinkedHashMap();
			info.put("Vendor", spis[i].getVendorName());
			info.put("Description", spis[i].getDescription(Locale.getDefault()));
			info.put("Version", spis[i].getVersion());
			info.put("Plugin Class", spis[i].getPluginClassName());
			list.add(info);
		}
		return list;
	}

	public static Map getReadersPluginInfo() {
		return getPluginInfo(ImageReaderSpi.class);
	}

	public static Map getWritersPluginInfo() {
		return getPluginInfo(ImageWriterSpi.class);
	}

	/**
	 * Groups the registered plugins of the category by their first format name, in name order.
	 * Every plugin map has the same six keys.
	 */
	private static Map getPluginInfo(Class category) {
		Map infoMap = new TreeMap();
		// true asks the registry for its providers in their set order.
		Iterator spis = IIORegistry.getDefaultInstance().getServiceProviders(category, true);
		while (spis.hasNext()) {
			ImageReaderWriterSpi spi = (ImageReaderWriterSpi)spis.next();
			// Only the first format name is used for grouping. The TreeMap sorts names
			// case-sensitively, so "JPEG" comes before "bmp".
			String name = spi.getFormatNames()[0];
			ArrayList list = (ArrayList)infoMap.get(name);
			if (list == null) {
				list = new ArrayList();
				infoMap.put(name, list);
			}
			HashMap info = new LinkedHashMap();
			info.put("Format Names", join(spi.getFormatNames()));
			info.put("Version", spi.getVersion());
			info.put("Vendor", spi.getVendorName());
			info.put("Suffixes", join(spi.getFileSuffixes()));
			info.put("MIME Types", join(spi.getMIMETypes()));
			info.put("Plugin Class", spi.getPluginClassName());
			list.add(info);
		}
		return infoMap;
	}

	/**
	 * Joins with ", "; null gives "".
	 */
	private static String join(String[] names) {
		// Example: {"jpg", "jpeg"} gives "jpg, jpeg".
		return (names == null) ? "" : String.join(", ", names);
	}
}
