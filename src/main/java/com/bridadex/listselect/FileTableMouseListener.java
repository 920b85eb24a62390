package com.bridadex.listselect;

import com.bridadex.events.ListSelectEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the file table selects the clicked files; a double click also hands the current
 * folder and the selected names to the list select listeners.
 */
class FileTableMouseListener extends MouseAdapter {

    private final FileBrowser browser;

    FileTableMouseListener (FileBrowser browser)
    {
        this.browser = browser;
    }

    public void mouseClicked (MouseEvent event)
    {
        // The selection is recomputed on every click, the first of a double click included.
        String [] list = browser.generateSelectedFileList ();
        browser.setSelectedFileList (list);

        // Only the second click fires; a third does not, and a null or empty selection fires
        // nothing.
        if ((event.getClickCount () == 2) && (list != null) && (list.length > 0))
            browser.fireListSelectEvent (
                new ListSelectEvent (browser, browser.getCurrentDir (), list));
    }
}
