/*
 * Checks that with no project initialized, the default project config is null and each component's
 * no-argument getInstance throws ZCClientException.
 */
package com.zc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zc.component.datastream.ZCDatastream;
import com.zc.component.smartbrowz.ZCSmartBrowz;
import com.zc.component.smartbrowz.browsergrid.ZCBrowserGrid;
import com.zc.component.smartbrowz.dataverse.ZCDataverse;
import com.zc.exception.ZCClientException;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM of its own (surefire's reuseForks=false), where no project is initialized.
 */
class NoDefaultProjectTest {

    @Test
    void componentsNeedAProject() {
        // A null default is the precondition that makes each getInstance below throw.
        assertNull(ZCProject.getDefaultProjectConfig());
        // Only the data stream factory's message is pinned; the other three are checked by
        // exception type alone.
        assertEquals("No Default project", assertThrows(ZCClientException.class, ZCDatastream::getInstance).getMessage());
        assertThrows(ZCClientException.class, ZCSmartBrowz::getInstance);
        assertThrows(ZCClientException.class, ZCBrowserGrid::getInstance);
        assertThrows(ZCClientException.class, ZCDataverse::getInstance);
    }
}
