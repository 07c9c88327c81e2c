/*
 * Shows three things: a second ZCProject.initialize leaves the first project as the default, and
 * the no-argument factories work against that default. Factories given the other project, as a
 * ZCProject or as its config, fail with the server's not-found message for id 77.
 */
package com.zc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zc.component.datastream.ZCDatastream;
import com.zc.component.smartbrowz.ZCSmartBrowz;
import com.zc.component.smartbrowz.browsergrid.ZCBrowserGrid;
import com.zc.exception.ZCClientException;

import org.junit.jupiter.api.Test;

class ZCProjectTest {

    @Test
    void componentsUseTheDefaultProjectOrTheOneGiven() throws Exception {
        ZCProject first = StandIn.project();
        // Initialized after StandIn.project(), so the assertSame below shows the first project
        // stays the default.
        ZCProject other = ZCProject.initialize(new ZCProjectConfig(77L, "other-token"));
        assertSame(first.getConfig(), ZCProject.getDefaultProjectConfig());

        assertEquals(2, ZCDatastream.getInstance().getAllChannels().size());
        assertEquals(2, ZCBrowserGrid.getInstance().getGrid().size());
        // Closed to release the stream; only the absence of an exception is checked.
        ZCSmartBrowz.getInstance().convertToPdf("<p>default</p>").close();

        String notFound = "Project not found: 77";
        assertEquals(notFound, assertThrows(ZCClientException.class,
                () -> ZCDatastream.getInstance(other).getAllChannels()).getMessage());
        assertEquals(notFound, assertThrows(ZCClientException.class,
                () -> ZCBrowserGrid.getInstance(other.getConfig()).getGrid()).getMessage());
        assertEquals(notFound, assertThrows(ZCClientException.class,
                () -> ZCSmartBrowz.getInstance(other).convertToPdf("<p>other</p>")).getMessage());
    }
}
