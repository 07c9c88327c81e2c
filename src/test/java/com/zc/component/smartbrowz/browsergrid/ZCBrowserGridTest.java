/*
 * Checks ZCBrowserGrid's grid calls: listing all grids, fetching one by numeric id or by name,
 * reading a grid's node, live-browser and queue counts, and stopping a grid. setUp calls
 * StandIn.project() once, then fetches the one instance that every test shares. A failed lookup is
 * expected as a ZCClientException that carries the server's message text.
 */
package com.zc.component.smartbrowz.browsergrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zc.common.StandIn;
import com.zc.exception.ZCClientException;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZCBrowserGridTest {

    static final Long REGRESSION = 61000000000301L;
    static final Long SMOKE = 61000000000302L;
    static ZCBrowserGrid grids;

    @BeforeAll
    static void setUp() throws Exception {
        StandIn.project();
        grids = ZCBrowserGrid.getInstance();
    }

    /**
     * Built with Arrays.asList because List.of rejects null elements, and a stopped grid reports
     * null for all three counts.
     */
    static List<Integer> counts(ZCBrowserGridNode node) {
        return Arrays.asList(node.getNodeCount(), node.getLiveBrowsersCount(), node.getBrowserQueueSize());
    }

    @Test
    void listsGrids() throws Exception {
        assertEquals(List.of("regression-grid", "smoke-grid"), grids.getGrid().stream().map(ZCBrowserGridDetails::getName).toList());
    }

    @Test
    void getsGridByIdWithItsTimesInTheDefaultZone() throws Exception {
        // The default zone is set to the zone used for the expected Date, then put back in finally
        // so later tests see the JVM's own zone. For example, 09:26:53 in Asia/Kolkata (UTC+5:30)
        // is the instant 03:56:53 UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ZCBrowserGridDetails grid = grids.getGrid(REGRESSION);
            assertEquals("regression-grid", grid.getName());
            assertEquals("asha.rao@example.com", grid.getCreatedBy().getEmailId());
            assertEquals(Date.from(LocalDateTime.of(2026, 3, 14, 9, 26, 53).atZone(ZoneId.of("Asia/Kolkata")).toInstant()),
                    grid.getCreatedTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void getsGridByName() throws Exception {
        assertEquals(SMOKE, grids.getGrid("smoke-grid").getId());
    }

    @Test
    void readsLiveNodeStatsByIdAndName() throws Exception {
        assertEquals(List.of(2, 3, 1), counts(grids.getGridNodes(REGRESSION)));
        assertEquals(List.of(2, 3, 1), counts(grids.getGridNodes("regression-grid")));
    }

    @Test
    void aStoppedGridHasNoLiveStats() throws Exception {
        // The grid is stopped by name but read by id, so both forms must reach the same grid. The
        // second stop, by id on a grid already stopped, must not throw for the test to pass.
        grids.stopGrid("smoke-grid");
        assertEquals(Arrays.asList(null, null, null), counts(grids.getGridNodes(SMOKE)));
        grids.stopGrid(SMOKE);
    }

    @Test
    void anUnknownGridFailsWithTheServersMessage() {
        assertEquals("Grid not found: nope", assertThrows(ZCClientException.class, () -> grids.getGrid("nope")).getMessage());
    }
}
